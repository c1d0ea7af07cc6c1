/*
 * Builds a bltMatrix from a model's BLT blocks, one unknown parameter and a Maxima solver, then
 * checks the evaluated parameters, constants and per-block names and values. Refusals of a bad
 * dummy name are checked in a child JVM that runs this class's main. The test reads only what the
 * child printed and its exit code; the missing "not refused" line shows the run stopped before
 * finishing.
 */
package converters.converterModelica.math.blt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.LinkedList;

import org.junit.Test;

import converters.converterModelica.math.evaluatedConstant;
import converters.converterModelica.math.unknownParameter;
import converters.converterModelica.utilities.SolverInterface;
import converters.converterModelica.xml.xmlDocument;

/**
 * Parameters and constants evaluated with Maxima, on the model with a constant k0 used by two
 * blocks and friction.d bound to spring.c/20.
 */
public class bltMatrixTest {

	/**
	 * Wraps the single unknown parameter in the list that bltMatrix expects, and builds the matrix
	 * straight from the model's BLT blocks.
	 */
	static bltMatrix matrix(String model, unknownParameter up) {
		xmlDocument xD = new xmlDocument(model, "xml/schemas/DAE.xsd");
		LinkedList<unknownParameter> ups = new LinkedList<unknownParameter>();
		ups.add(up);
		return new bltMatrix(xD.getXmlBltBlocks(), ups, new SolverInterface(SolverInterface.SolverType.Maxima, ""));
	}

	@Test
	public void evaluatesBindingsWithUnknownParametersAsTheirDummies() {
		bltMatrix m = matrix("src/test/resources/models/LFT3.NonLinearSystem.xml",
				new unknownParameter(1, "inertia1.J", "inertia1.J_par", "10", "15"));

		// An unknown parameter evaluates to its dummy name, not to a number, and friction.d comes
		// out as an exact fraction rather than a decimal.
		assertEquals("inertia1.J_par", m.getEvaluatedParameterByName("inertia1.J").getEvaluatedValue());
		assertEquals("2", m.getEvaluatedParameterByName("inertia2.J").getEvaluatedValue());
		assertEquals("1/2", m.getEvaluatedParameterByName("friction.d").getEvaluatedValue());
		LinkedList<evaluatedConstant> consts = m.getEvaluatedConstants();
		assertEquals(1, consts.size());
		assertEquals("3", consts.get(0).getEvaluatedValue());

		// Block 5 (y - k0*inertia2.w) carries its constant, block 2 its parameters.
		LinkedList<bltBlock> blocks = m.getBltBlockList();
		// get is zero-based, so index 4 is block 5 and index 1 is block 2.
		assertEquals("[k0]", blocks.get(4).getParametersAndConstantsNames().toString());
		assertEquals("[3]", blocks.get(4).getParametersAndConstantsValues().toString());
		assertEquals("[inertia1.J_par, 10]", blocks.get(1).getParametersAndConstantsValues().toString());
		assertEquals("[inertia1.phi, inertia2.phi, tau]", blocks.get(1).getInputVariablesNames().toString());
	}

	/** Builds the matrix with the unknown parameter named by args, in a JVM of its own. */
	public static void main(String[] args) {
		matrix("xml/models/LFT2.MechanicalSystem.xml", new unknownParameter(1, "inertia1.J", args[0], "10", "15"));
		System.out.println("not refused");
	}

	static String refusal(String dummy) throws Exception {
		// Starts the same java binary with this test's classpath, so the child sees the same
		// classes and relative model paths.
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"), bltMatrixTest.class.getName(), dummy);
		// Merging stderr into stdout captures a refusal message printed on either stream.
		pb.redirectErrorStream(true);
		Process p = pb.start();
		// All output is read before waitFor so the child cannot block on a full pipe; exit status
		// 0 is required, so a refusal must not end with an error code.
		String printed = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor());
		return printed;
	}

	@Test
	public void refusesADummyEqualToTheNameOrToAKnownVariable() throws Exception {
		// Two cases: a dummy equal to the parameter's own name, and one equal to another known
		// variable, spring.c.
		String same = refusal("inertia1.J");
		assertTrue(same.contains("The name of the parameter inertia1.J and its dummy value must be different."));
		assertTrue(!same.contains("not refused"));

		String known = refusal("spring.c");
		assertTrue(known.contains("The dummy name of the parameter inertia1.J must be different from the name of other parameters."));
		assertTrue(!known.contains("not refused"));
	}
}
