/*
 * Holds an id and a name shared by constants and parameters, with equality over both fields and a
 * helper that strips wrapper text from a name.
 */
package converters.converterModelica.math;

import java.util.LinkedList;
import java.util.Objects;

public class baseVariable {
	Integer id;
	String name;

	public baseVariable(Integer id, String name) {
		this.id = id;
		this.name = name;
	}

	public Integer getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}
	/**
	 * Remove NonStdRepr from state variable ID
	 */
	public static String getStateVariableNameFromNonStdRepr(String varName, String preFix, String postFix){
		// Strips by length, so prefix "pre_" and postfix "_post" turn "pre_x_post" into "x". The
		// trailing characters are dropped by count without checking their text, and names not
		// starting with the prefix come back unchanged.
		if(varName.startsWith(preFix) && varName.length() >= preFix.length() + postFix.length()){
			String v = varName.substring(preFix.length());
			v=v.substring(0,v.length()-postFix.length());

			return v;
		}
		else
			return varName;
	}


	public Boolean equals(baseVariable v){
		Boolean res= true;

		res &= Objects.equals(v.getId(), this.id);
		res &= Objects.equals(v.getName(), this.name);

		return res;
	}

	public Boolean isContainedIn(LinkedList<baseVariable> list){
		Boolean res = false;

		for(int i=0; i<list.size(); i++)
			res|= this.equals(list.get(i));

		return res;
	}
	
	/**
	 * Needs a non-null id, since toString is called on it.
	 */
	public String toString(){
		String res = "Variable:\t" +
						"id: " + this.id.toString() + ",\t" +
						"name: " + this.name;
		return res;
	}
}
