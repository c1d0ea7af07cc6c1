/*
 * Describes a parameter given by a placeholder value and optional bounds, and compares such
 * parameters field by field on top of baseVariable's own equality.
 */
package converters.converterModelica.math;

import java.util.LinkedList;
import java.util.Objects;

public class unknownParameter extends baseVariable{

	String dummyValue;
	String maxValue;
	String minValue;
	
	public unknownParameter(Integer id, String name, String dummyValue, String minValue, String maxValue) {
		super(id, name);
		this.dummyValue = dummyValue;
		this.maxValue = maxValue;
		this.minValue = minValue;
	}

	public String getDummyValue() {
		return dummyValue;
	}

	public String getMaxValue() {
		return maxValue;
	}

	public String getMinValue() {
		return minValue;
	}

	/**
	 * Overloads rather than overrides Object.equals, so Java picks it only when the argument's
	 * static type is unknownParameter; through Objects.equals, two null fields count as equal.
	 */
	public Boolean equals(unknownParameter up){
		Boolean res = super.equals(up);
		res = res & Objects.equals(up.getDummyValue(), this.dummyValue);
		res = res & Objects.equals(up.getMinValue(), this.minValue);
		res = res & Objects.equals(up.getMaxValue(), this.maxValue);
		
		return res;
	}

	/**
	 * Scans the whole list with the overloaded equals; an empty list gives false.
	 */
	public Boolean isContainedInList(LinkedList<unknownParameter> list) {
		Boolean res = false;
		for(int i =0;i<list.size();i++){
			res = res | this.equals(list.get(i));
		}
		return res;
	}
	
}
