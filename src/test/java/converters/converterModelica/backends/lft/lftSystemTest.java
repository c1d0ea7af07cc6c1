package converters.converterModelica.backends.lft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedList;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import converters.converterModelica.examples.lft.LftCreationExample;
import converters.converterModelica.math.unknownParameter;
import converters.converterModelica.math.blt.bltMatrix;
import converters.converterModelica.utilities.SolverInterface;
import converters.converterModelica.xml.xmlDocument;

/**
 * Non-linear blocks and constants, through the conversion as the program joins it, on a model with
 * a constant k0 used by two blocks, a block that Maxima solves (Psi3, with the unknown inertia2.J)
 * and one it cannot (Psi6).
 */
public class lftSystemTest {

	@ClassRule
	public static TemporaryFolder out = new TemporaryFolder();

	static String lft;

	@BeforeClass
	public static void convert() throws Exception {
		LftCreationExample.main(new String[] {"src/test/resources/models/LFT3.NonLinearSystem.xml", out.getRoot().getPath()});
		lft = read("LFT3__NonLinearSystem_LFT.m");
	}

	static String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(out.getRoot(), name).toPath()));
	}

	@Test
	public void constantUsedByTwoBlocksGivesItsValueInBoth() {
		assertTrue(lft.contains("\n\tlfr('Psi3', 'nlmfr', [1, 3])\n\tlfr([3])\n\tlfr([3])\n\tlfr('Psi6', 'nlmfr', [1, 1])\n"));
	}

	@Test
	public void unknownParameterInNonLinearBlockGivesTheWarning() {
		assertTrue(lft.contains("\nLFT = minlfr(LFT)   % ---  Warning  ---"));
	}

	@Test
	public void solvedBlockIsExplicitAndTheOtherResidual() throws Exception {
		String psi3 = read("LFT3__NonLinearSystem_LFT_Psi3.m");
		assertTrue(psi3.contains("function out = LFT3__NonLinearSystem_LFT_Psi3 (in)\n"));
		assertTrue(psi3.contains("  out(1)=((-(in(3))^2/2)-10*((in(2))-in(1)))/2;"));

		String psi6 = read("LFT3__NonLinearSystem_LFT_Psi6.m");
		assertTrue(psi6.contains("function out = LFT3__NonLinearSystem_LFT_Psi6 (out,in)\n  out(1)^3+out(1)-in(1);"));

		String fStates = read("LFT3__NonLinearSystem_LFT_f_states.m");
		assertTrue(fStates.contains("  explicit=[1 0 ];"));
		// Psi3 has 1 output and 3 inputs: w moves by the outputs, xi by the inputs.
		assertTrue(fStates.contains("    row = row + n_out;\n    col = col + n_in;\n"));
		// One initial guess per output of Psi3 and Psi6.
		assertTrue(read("LFT3__NonLinearSystem_LFT_simulation.m").contains(",zeros(2,1),LFT_sim)"));
		assertEquals(5, out.getRoot().list().length);
	}

	@Test
	public void modelWithoutUnknownParametersWritesNoLft() {
		SolverInterface solver = new SolverInterface(SolverInterface.SolverType.Maxima, "");
		xmlDocument xD = new xmlDocument("xml/models/LFT2.MechanicalSystem.xml", "xml/schemas/DAE.xsd");
		lftSystem lftS = new lftSystem(new bltMatrix(xD.getXmlBltBlocks(), new LinkedList<unknownParameter>(), solver));
		assertEquals("[-10, 10, 1];", lftS.getLftBlocks().get(1).printMatrices());
		assertFalse(lftS.dumpMatlabFiles(out.getRoot().getPath(), solver));
		assertFalse(new File(out.getRoot(), "LFT2__MechanicalSystem_LFT.m").exists());
	}
}
