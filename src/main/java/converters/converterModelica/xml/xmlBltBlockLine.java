package converters.converterModelica.xml;

import converters.converterModelica.math.baseVariable;

/**
 * represents each block line in the string, that is:
 * 	- equation 
 *  - variable solved in the equation
 *
 */
public class xmlBltBlockLine {
	Integer equationId;
	/**
	 * For a state variable this holds the derivative name with the state's id; see
	 * xmlBltBlock.addLine.
	 */
	baseVariable variable;
	
	public xmlBltBlockLine (Integer eqId,baseVariable var){
		this.equationId = eqId;
		this.variable = var;
	}

	public Integer getEquationId() {
		return equationId;
	}

	public baseVariable getVariable() {
		return variable;
	}
}
