/*
 * Wraps one variable name and converts between a state name and its der(...) derivative form.
 */
package converters.converterModelica.math;

public class VariableName {
	String variableName;

	public VariableName(String varName){
		variableName = varName;
	}

	public String getVariableName(){
		return variableName;
	}

	public Boolean isDerivativeOfStateVariable(){
		return variableName.startsWith("der(");
	}

	/**
	 * Drops the four-character prefix and the last character, so "der(x)" gives "x", while other
	 * names come back unchanged.
	 */
	public String getStateStringFromDerivativeString(){
		if(variableName.startsWith("der("))
			return variableName.substring("der(".length(), variableName.length()-")".length());
		else
			return variableName;
	}
	
	/**
	 * Wrap the variable name in der(...)
	 * @return
	 */
	public String getDerivativeStringOf(){
		return "der("+variableName+")";
	}

}
