/*
 * Extends a constant with its evaluated value string, and equality covers id, name, value and
 * evaluated value.
 */
package converters.converterModelica.math;

import java.util.LinkedList;
import java.util.Objects;

public class evaluatedConstant extends baseConstant {

	String evaluatedValue;
	
	public evaluatedConstant(Integer id, String name, String value,	String evaluatedValue) {
		super(id, name, value);
		this.evaluatedValue = evaluatedValue;
	}
	
	public String getValue(){
		return super.value;
	}
	
	public String getEvaluatedValue(){
		return this.evaluatedValue;
	}
	
	public Boolean equals(evaluatedConstant c){
		Boolean res = super.equals(c);
		
		res &= Objects.equals(c.getEvaluatedValue(), this.evaluatedValue);
		
		return res;
	}
	
	/**
	 * Each comparison uses equals(evaluatedConstant), so the evaluated value must match as well,
	 * and the result is true if any element matches.
	 */
	public Boolean isContainedInEvaluatedList(LinkedList<evaluatedConstant> list){
		Boolean res = false;
		
		for(int i=0; i<list.size(); i++)
			res|= this.equals(list.get(i));
		
		return res;
	}

}
