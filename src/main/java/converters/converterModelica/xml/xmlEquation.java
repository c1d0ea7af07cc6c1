/*
 * Gives the XML reader its own equation type, built unchanged through baseEquation.
 */
package converters.converterModelica.xml;

import converters.converterModelica.math.baseEquation;

public class xmlEquation extends baseEquation{

	public xmlEquation(Integer id, String equationString) {
		super(id, equationString);
	}

	
	
	
}
