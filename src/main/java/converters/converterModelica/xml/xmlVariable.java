/*
 * Holds one model variable read from the XML description: its id, name, optional value attributes
 * kept as text, a fixed flag, and three enum classifications for variability, direction and type.
 * The full constructor takes the enums directly, while the short one maps text through
 * xmlDocumentConstants and leaves the value attributes null and fixed false. The predicates
 * classify the variable by comparing its enums, variableToString renders it, and the
 * field-by-field equals drives the linear membership test over a list.
 */
package converters.converterModelica.xml;

import java.util.LinkedList;
import java.util.Objects;

public class xmlVariable {
	Integer id;
	String name;
	String bindValueExpression;
	String minValue;
	String maxValue;
	String nominalValue;
	String initialValue;
	boolean fixed;
	
	public enum Direction {VARDIR_INPUT, VARDIR_OUTPUT, VARDIR_NONE};
	public enum Type {VARTYPE_INTEGER, VARTYPE_REAL, VARTYPE_STRING, VARTYPE_BOOLEAN, VARTYPE_ENUM, VARTYPE_ENUMERATION,VARTYPE_EXTERNALOBJECT};
	public enum Variability {VARIABILITY_CONTINUOUS, VARIABILITY_CONTINUOUS_STATE, VARIABILITY_CONTINUOUS_DUMMYDER, VARIABILITY_CONTINUOUS_DUMMYSTATE, VARIABILITY_PARAMETER, VARIABILITY_CONSTANT};
	final String VARIABILITY_CONTINUOUS = "continuous";
	final String VARIABILITY_CONTINUOUS_STATE = "continuousState";
	final String VARIABILITY_CONTINUOUS_DUMMYDER = "continuousDummyDer";
	final String VARIABILITY_CONTINUOUS_DUMMYSTATE = "continuousDummyState";
	final String VARIABILITY_PARAMETER = "parameter";
	final String VARIABILITY_CONSTANT = "constant";
	Variability variability;
	final String VARDIR_INPUT = "input";
	final String VARDIR_OUTPUT = "output";
	final String VARDIR_NONE = "none";
	Direction direction;
	final String VARTYPE_INTEGER = "Integer";
	final String VARTYPE_REAL = "Real";
	final String VARTYPE_STRING = "String";
	final String VARTYPE_BOOLEAN = "Boolean";
	final String VARTYPE_ENUM = "Enum";
	final String VARTYPE_ENUMERATION = "enumeration";
	final String VARTYPE_EXTERNALOBJECT = "ExternalObject";
	Type type;
	
	public xmlVariable(Integer id, String variableString, String bindValueExpression, String maxValue,
						String minValue, String nominalValue, String initialValue,
						Boolean fixed, Variability variability, Direction direction, Type type) {
		this.id =id;
		this.name = variableString;
		this.bindValueExpression = bindValueExpression;
		this.maxValue = maxValue;
		this.minValue = minValue;
		this.nominalValue = nominalValue;
		this.initialValue = initialValue;
		// The Boolean argument is unboxed here, so passing null throws NullPointerException.
		this.fixed = fixed;
		this.variability = variability;
		this.direction = direction;
		this.type = type;
	}
	
	/**
	 * The value attributes stay null and fixed stays false, so variableToString prints only id,
	 * name, fixed and the three enums for a variable built this way.
	 */
	public xmlVariable(Integer id, String variableString, String variability, String direction, String type) {
		this.id = id;
		this.name = variableString;
		this.variability = xmlDocumentConstants.getVariability(variability);
		this.direction = xmlDocumentConstants.getDirection(direction);
		this.type = xmlDocumentConstants.getType(type);
	}
	
	public Integer getVariableId() {
		return this.id;
	}
	public String getVariableName() {
		return this.name;
	}
	public String getVariableBindValueExpression() {
		return this.bindValueExpression;
	}
	public String getVariableMinValue() {
		return this.minValue;
	}
	public String getVariableMaxValue() {
		return this.maxValue;
	}
	public String getVariableNominal() {
		return this.nominalValue;
	}
	public String getVariableInitialValue() {
		return this.initialValue;
	}
	public boolean getVariableFixed() {
		return this.fixed;
	}
	public Variability getVariableVariability() {
		return this.variability;
	}
	public Direction getVariableDirection() {
		return this.direction;
	}
	public Type getVariableType() {
		return this.type;
	}
	
	public Boolean isParameter() {
		// Enum compareTo compares declaration order, so zero means the very same constant; a null
		// variability throws NullPointerException here and in the other predicates.
		if (getVariableVariability().compareTo(Variability.VARIABILITY_PARAMETER) == 0) {
			return true;
		}
		return false;
	}
	
	public Boolean isConstant() {
		if (getVariableVariability().compareTo(Variability.VARIABILITY_CONSTANT) == 0) {
			return true;
		}
		return false;
	}
	
	public Boolean isInput() {
		if (getVariableDirection().compareTo(Direction.VARDIR_INPUT) == 0) {
			return true;
		}
		return false;
	}
	
	public Boolean isOutput() {
		if (getVariableDirection().compareTo(Direction.VARDIR_OUTPUT) == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Dummy derivatives and dummy states count as algebraic along with plain continuous variables,
	 * so a dummy state makes both this and isDummyState true while isState stays false.
	 */
	public Boolean isAlgebraic() {
		if ((getVariableVariability().compareTo(Variability.VARIABILITY_CONTINUOUS) == 0)
				|| (getVariableVariability().compareTo(Variability.VARIABILITY_CONTINUOUS_DUMMYDER) == 0)
				|| (getVariableVariability().compareTo(Variability.VARIABILITY_CONTINUOUS_DUMMYSTATE) == 0)) {
			return true;
		}
		return false;
	}
	
	public Boolean isState() {
		if (getVariableVariability().compareTo(Variability.VARIABILITY_CONTINUOUS_STATE) == 0) {
			return true;
		}
		return false;
	}
	
	public Boolean isDummyState() {
		if (getVariableVariability().compareTo(Variability.VARIABILITY_CONTINUOUS_DUMMYSTATE) == 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Null or empty value attributes are left out, so id 3, name x and only minValue "0" give
	 * "Variable:\tid: 3,\tname: x, minValue: 0, fixed: false, variability: ..., direction: ...,
	 * type: ...", where each enum prints its constant name.
	 */
	public String variableToString() {
		String res = "Variable:\t" + "id: " + id.toString() + ",\tname: " + name;
		if (bindValueExpression != null && !bindValueExpression.isEmpty()) {
			res += ", bindValueExpression: " + bindValueExpression;
		}
		if (minValue != null && !minValue.isEmpty()) {
			res += ", minValue: " + minValue;
		}
		if (maxValue != null && !maxValue.isEmpty()) {
			res += ", maxValue: " + maxValue;
		}
		if (nominalValue != null && !nominalValue.isEmpty()) {
			res += ", nominalValue: " + nominalValue;
		}
		if (initialValue != null && !initialValue.isEmpty()) {
			res += ", initialValue: " + initialValue;
		}
		res += ", fixed: " + fixed;
		res += ", variability: " + variability.toString();
		res += ", direction: " + direction.toString();
		res += ", type: " + type.toString();
		return res;

	}
	
	@Override
	public String toString() {
		return variableToString();
	}
	
	/**
	 * This overloads rather than overrides Object.equals, so it runs only when the argument's
	 * static type is xmlVariable, as in isContainedIn; a null argument throws
	 * NullPointerException.
	 */
	public Boolean equals(xmlVariable v) {
		Boolean res = true;
		// Objects.equals treats two nulls as equal, which matters for the value attributes that
		// the short constructor leaves null.
		res = res & Objects.equals(v.getVariableId(), this.id);
		res = res & Objects.equals(v.getVariableName(), this.name);
		res = res & Objects.equals(v.getVariableBindValueExpression(), this.bindValueExpression);
		res = res & Objects.equals(v.getVariableMinValue(), this.minValue);
		res = res & Objects.equals(v.getVariableMaxValue(), this.maxValue);
		res = res & Objects.equals(v.getVariableNominal(), this.nominalValue);
		res = res & Objects.equals(v.getVariableInitialValue(), this.initialValue);
		// The primitive flag and the enums compare with ==, which for enums means identity of the
		// constant.
		res = res & (v.getVariableFixed() == this.fixed);
		res = res & (v.getVariableVariability() == this.variability);
		res = res & (v.getVariableDirection() == this.direction);
		res = res & (v.getVariableType() == this.type);
		return res;
	}
	
	/**
	 * Scans every element without stopping at the first match, so the result is true if any
	 * element matches and false for an empty list.
	 */
	public Boolean isContainedIn(LinkedList<xmlVariable> list) {
		Boolean res = false;
		for (int i=0; i<list.size(); i++) {
			res = res | this.equals(list.get(i));
		}
		return res;
	}

}
