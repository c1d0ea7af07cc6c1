/*
 * Runs the LFT pipeline from the command line. It validates and parses the XML model named by the
 * first argument against the DAE schema, then prints its content and BLT blocks. It builds a
 * bltMatrix from those blocks with two declared unknown parameters and a Maxima solver, and wraps
 * it in an lftSystem. The MATLAB text is printed and the files are written to the location in the
 * second argument, so both arguments are required.
 */
package converters.converterModelica.examples.lft;

import converters.converterModelica.backends.lft.lftSystem;
import converters.converterModelica.math.blt.bltMatrix;
import converters.converterModelica.math.unknownParameter;
import converters.converterModelica.utilities.SolverInterface;
import converters.converterModelica.xml.xmlDocument;

import java.util.LinkedList;

public class LftCreationExample {

	public static void main(String[] args) {
		xmlDocument xD = new xmlDocument(args[0],"xml/schemas/DAE.xsd");
		xD.validateXML();
		xD.parseFile();
		xD.printXmlFileContent();
		xD.printBltBlocks();
		
		SolverInterface solver = new SolverInterface(SolverInterface.SolverType.Maxima, "");
		
		//Create list of unknown parameters
		LinkedList<unknownParameter> unknownParameters = new LinkedList<unknownParameter>();
		unknownParameters.add(new unknownParameter(1, "inertia1.J", "inertia1.J_par", "10", "15"));
		unknownParameters.add(new unknownParameter(2, "inertia2.J", "inertia2.J_par", "2", "4"));
		
		bltMatrix bltM = new bltMatrix(xD.getXmlBltBlocks(), unknownParameters, solver);
		lftSystem lftS = new lftSystem(bltM);
		System.out.println(lftS.toMatlabfileString(solver));
		lftS.dumpMatlabFiles(args[1],solver);
	}

}
