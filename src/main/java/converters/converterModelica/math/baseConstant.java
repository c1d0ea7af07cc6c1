/*
 * Extends the id-and-name variable with a value string, adding value-aware equality and a list
 * membership check.
 */
package converters.converterModelica.math;

import java.util.LinkedList;
import java.util.Objects;

public class baseConstant extends baseVariable{

	String value;
	
	public baseConstant(Integer id, String name, String value) {
		super(id, name);
		this.value = value;
	}
	
	public String getValue(){
		return this.value;
	}
	
	/**
	 * Equal when id, name and value all match, with Objects.equals treating two nulls as equal.
	 */
	public Boolean equals(baseConstant c){
		Boolean res = super.equals(c);
		
		res &= Objects.equals(c.getValue(), this.value);
		
		return res;
	}
	
	/**
	 * Checks every element without stopping early, so an empty list gives false.
	 */
	public Boolean isContainedInList(LinkedList<baseConstant> list){
		Boolean res = false;
		
		for(int i=0; i<list.size(); i++)
			res|= this.equals(list.get(i));
		
		return res;
	}

}
