/*
 * Extends the id-and-name variable with nominal, maximum and minimum value strings and a binding
 * expression, and compares parameters field by field.
 */
package converters.converterModelica.math;

import java.util.LinkedList;
import java.util.Objects;

public class baseParameter extends baseVariable{

	String nominalValue;
	String maxValue;
	String minValue;
	String bindValueExpression;
	
	public baseParameter(Integer id, String name, String nominalValue, String maxValue,
			String minValue, String bindValueExpression) {
		super(id, name);
		this.nominalValue = nominalValue;
		this.maxValue = maxValue;
		this.minValue = minValue;
		this.bindValueExpression = bindValueExpression;
	}

	public String getNominalValue() {
		return nominalValue;
	}

	public String getMaxValue() {
		return maxValue;
	}

	public String getMinValue() {
		return minValue;
	}

	public String getBindValueExpression() {
		return bindValueExpression;
	}
	
	/**
	 * Requires id and name to match, then all four strings, with Objects.equals treating two nulls
	 * as equal.
	 */
	public Boolean equals(baseParameter p){
		Boolean res = super.equals(p);
		
		res &= Objects.equals(p.getBindValueExpression(), bindValueExpression);
		res &= Objects.equals(p.getMinValue(), minValue);
		res &= Objects.equals(p.getMaxValue(), maxValue);
		res &= Objects.equals(p.getNominalValue(), nominalValue);
		
		return res;
	}
	
	/**
	 * Resolves to equals(baseParameter) at compile time and checks every element, so an empty list
	 * gives false.
	 */
	public Boolean isContainedInList(LinkedList<baseParameter> list){
		Boolean res = false;
		
		for(int i=0; i<list.size(); i++)
			res|= this.equals(list.get(i));
		
		return res;
	}
	
}
