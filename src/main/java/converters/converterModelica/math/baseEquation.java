package converters.converterModelica.math;

public class baseEquation {
	Integer id;
	String equationString;
	
	public baseEquation(Integer id, String equationString){
		this.id = id;
		// Strips all whitespace, spaces included: "x = y + 1" becomes "x=y+1". A null string
		// throws.
		this.equationString = equationString.replaceAll("\\s",""); //Remove blanks (i.e. carriage return, tab, new line, vertical tab) 
	}

	public String getEquationString() {
		return equationString;
	}	
	
	public Integer getEquationId() {
		return this.id;
	}
}
