/*
 * Runs the LFT conversion program's main method on the sample mechanical model, writing into a
 * fresh temporary folder. It then checks which MATLAB files appear and pieces of the main LFT
 * file's text.
 */
package converters.converterModelica.examples.lft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The program converts the sample model into its LFT MATLAB files.
 */
public class LftCreationExampleTest {

	/**
	 * The folder is made anew for each test and deleted after it, so the listing sees only this
	 * run's output.
	 */
	@Rule
	public TemporaryFolder out = new TemporaryFolder();

	@Test
	public void convertsTheSampleModel() throws Exception {
		LftCreationExample.main(new String[] {"xml/models/LFT2.MechanicalSystem.xml", out.getRoot().getPath()});

		String[] files = out.getRoot().list();
		// list() gives the names in no set order, so they are sorted before being compared with
		// the expected three.
		Arrays.sort(files);
		assertEquals(Arrays.asList("LFT2__MechanicalSystem_LFT.m", "LFT2__MechanicalSystem_LFT_f_states.m",
				"LFT2__MechanicalSystem_LFT_simulation.m"), Arrays.asList(files));

		String lft = new String(Files.readAllBytes(new File(out.getRoot(), "LFT2__MechanicalSystem_LFT.m").toPath()));
		assertTrue(lft.contains("lfrs inertia1__J_par inertia2__J_par [10 2] [15 4]"));
		assertTrue(lft.contains("Psi = {\n\tlfr([1])\n\tlfr([-10/inertia1__J_par, 10/inertia1__J_par, 1/inertia1__J_par])"
				+ "\n\tlfr([1])\n\tlfr([10/inertia2__J_par, -10/inertia2__J_par])\n\tlfr([1])\n\t};"));
		// Block 2 takes inertia1.phi, inertia2.phi and tau out of (4 states, tau, der(inertia1.phi)).
		assertTrue(lft.contains("\n\t[1, 0, 0, 0, 0, 0; 0, 0, 1, 0, 0, 0; 0, 0, 0, 0, 1, 0]\n"));
		// The four derivatives, then the output y.
		assertTrue(lft.contains("LFT = LFT([6 7 8 9 10],:);"));
		// Here the minlfr line ends right after the call, unlike the warning form written when an
		// unknown parameter sits in a non-linear block.
		assertTrue(lft.contains("\nLFT = minlfr(LFT)\n"));
		assertTrue(lft.contains("%  All the lfts are linear."));
	}
}
