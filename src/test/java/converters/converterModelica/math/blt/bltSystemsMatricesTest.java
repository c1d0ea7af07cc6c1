/*
 * Turns the sample model's BLT blocks, with no unknown parameters, into one system per block
 * through bltSystemsMatrices. It checks the A, B, C and D matrices of chosen systems, then writes
 * the MATLAB file and compares it with the string form. Blocks come back as StateSpaceSystem,
 * except the fifth, which is an AlgebraicSystem with an empty C.
 */
package converters.converterModelica.math.blt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import converters.converterModelica.math.AlgebraicSystem;
import converters.converterModelica.math.BaseSystem;
import converters.converterModelica.math.StateSpaceSystem;
import converters.converterModelica.math.unknownParameter;
import converters.converterModelica.utilities.SolverInterface;
import converters.converterModelica.xml.xmlDocument;

/**
 * The state-space back end on the sample model with no unknown parameters.
 */
public class bltSystemsMatricesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void buildsOneSystemPerBlockAndWritesThem() throws Exception {
		xmlDocument xD = new xmlDocument("xml/models/LFT2.MechanicalSystem.xml", "xml/schemas/DAE.xsd");
		bltMatrix bltM = new bltMatrix(xD.getXmlBltBlocks(), new LinkedList<unknownParameter>(),
				new SolverInterface(SolverInterface.SolverType.Maxima, ""));
		bltSystemsMatrices sm = new bltSystemsMatrices(bltM);
		LinkedList<BaseSystem> systems = sm.getSystems();
		assertEquals(5, systems.size());

		// Index 1 is block 2: with no unknown parameters its B row holds plain numbers, while its
		// C prints as the decimal 1.0.
		StateSpaceSystem w1 = (StateSpaceSystem) systems.get(1);
		assertEquals("[0]", w1.getAMatrix().toMatlabString());
		assertEquals("[-10, 10, 1]", w1.getBMatrix().toMatlabString());
		assertEquals("[1.0]", w1.getCMatrix().toMatlabString());
		assertEquals("[0, 0, 0]", w1.getDMatrix().toMatlabString());
		assertEquals("[inertia1.phi, inertia2.phi, tau]", w1.getInputsNames().toString());
		assertEquals("[5, -5]", ((StateSpaceSystem) systems.get(3)).getBMatrix().toMatlabString());
		assertEquals(AlgebraicSystem.class, systems.get(4).getClass());
		assertEquals("[1]", ((AlgebraicSystem) systems.get(4)).getDMatrix().toMatlabString());
		// printMatrices nests the four matrices as [[A] [B]; [C] [D]] and ends with a semicolon;
		// an AlgebraicSystem prints only [C] [D].
		assertEquals("[[0] [-10, 10, 1]; [1.0] [0, 0, 0]];", w1.printMatrices());
		assertEquals("[[] [1]];", systems.get(4).printMatrices());
		// An AlgebraicSystem built from a state-space system's C and D, with null as its last
		// argument, still forms its text, ending with the D matrix.
		assertTrue(new AlgebraicSystem(w1.getCMatrix(), w1.getDMatrix(), w1.getInputsNames(), w1.getOutputsNames(), null).toString().endsWith("D matrix is:[0, 0, 0]"));

		File m = new File(tmp.getRoot(), "systems.m");
		sm.dumpMfile(m.getPath());
		String text = new String(Files.readAllBytes(m.toPath()));
		// dumpMfile writes exactly toMfileString, so the checks on the text cover both.
		assertEquals(sm.toMfileString(), text);
		// The file clears the MATLAB workspace, then numbers each system's matrices from 1, and
		// ends with a cell array S holding one 0/1 matrix per system.
		assertTrue(text.startsWith("clear all\nclc\nA1 = [0];\nB1 = [1];\nC1 = [1.0];\nD1 = [0];\nA2 = [0];\nB2 = [-10, 10, 1];\n"));
		assertTrue(text.contains("\nB4 = [5, -5];\n"));
		assertTrue(text.contains("\nC5 = [];\nD5 = [1];\n\nS = {\n\t[0, 1, 0, 0, 0]\n\t[1, 0, 0, 0, 0; 0, 0, 1, 0, 0; 0, 0, 0, 0, 1]\n"));
		assertTrue(text.endsWith("\n\t};\n"));
	}
}
