/*
 * Extends a parameter with its evaluated value string, and lftNonLinearBlock pairs each name with
 * this value when writing MATLAB functions.
 */
package converters.converterModelica.math;

import java.util.LinkedList;
import java.util.Objects;

public class evaluatedParameter extends baseParameter {
	
	String evaluatedValue;
	
	public evaluatedParameter(Integer id, String name, String nominalValue,String maxValue, String minValue,
			String bindValueExpression, String evaluatedValue) {
		super(id, name, nominalValue, maxValue, minValue, bindValueExpression);
		this.evaluatedValue = evaluatedValue;
	}
	
	public String getEvaluatedValue(){
		return this.evaluatedValue;
	}
	
	/**
	 * Builds on baseParameter equality, so all six earlier fields and the evaluated value must
	 * match.
	 */
	public Boolean equals(evaluatedParameter p){
		Boolean res = super.equals(p);
		
		res &= Objects.equals(p.getEvaluatedValue(), this.evaluatedValue);
		
		return res;
	}
	
	public Boolean isContainedInEvaluatedList(LinkedList<evaluatedParameter> list){
		Boolean res = false;
		
		for(int i=0; i<list.size(); i++)
			res|= this.equals(list.get(i));
		
		return res;
	}

}
