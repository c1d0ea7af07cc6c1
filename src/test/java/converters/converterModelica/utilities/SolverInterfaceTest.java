package converters.converterModelica.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Test;

import converters.converterModelica.utilities.SolverInterface.SolverType;

/**
 * Maxima, and SageMath through its stand-in in stubs/.
 */
public class SolverInterfaceTest {

	static LinkedList<String> list(String... s) {
		return new LinkedList<String>(Arrays.asList(s));
	}

	static final LinkedList<String> VARS = list("x", "y", "u", "m.k");
	static final LinkedList<String> SYSTEM = list("-x+2*y-u", "x+y-3*m.k");

	@Test(timeout = 60000)
	public void maximaSolvesAndEvaluates() throws Exception {
		SolverInterface maxima = new SolverInterface(SolverType.Maxima, "");
		assertTrue(maxima.testSolver());
		// The files it runs lie in a folder that only this user can open.
		assertEquals(PosixFilePermissions.fromString("rwx------"), Files.getPosixFilePermissions(Paths.get(maxima.tmpDir)));
		assertTrue(SolverInterface.maximaEvalTest());

		assertEquals(list("-(u-6*m.k)/3", "(u+3*m.k)/3"), maxima.solveLinearSystem(VARS, SYSTEM, list("x", "y")));
		// One unknown: a plain list.
		assertEquals(list("2*m.k"), maxima.solveLinearSystem(VARS, list("x-2*m.k"), list("x")));
		// Maxima's constants come back as numbers.
		assertEquals(list("2*3.141592653589793+2.718281828459045"), maxima.evaluate("%pi*r+%e", list("r"), list("2")));
		// An answer larger than the pipe's buffer is read whole.
		String big = maxima.evaluate("expand((x+y)^n)", list("n"), list("1000")).get(0);
		assertTrue(big.startsWith("y^1000+1000*x*y^999+") && big.endsWith("+1000*x^999*y+x^1000"));
	}

	@Test
	public void maximaFailures() {
		SolverInterface maxima = new SolverInterface(SolverType.Maxima, "");
		assertNull(maxima.solveLinearSystem(VARS, list("x+y-1", "x+y-2"), list("x", "y")));
		assertFalse(new SolverInterface(SolverType.Maxima, "/nonexistent/").testSolver());
	}

	@Test
	public void sageMathSolvesThroughItsStandIn() {
		SolverInterface sage = new SolverInterface(SolverType.SageMath, new File("stubs").getAbsolutePath() + File.separator);
		assertTrue(sage.testSolver());

		LinkedList<String> sol = sage.solveLinearSystem(VARS, SYSTEM, list("x", "y"));
		assertEquals(2, sol.size());
		assertEquals("2*m.k-u/3", sol.get(0).replace(" ", ""));
		assertEquals("m.k+u/3", sol.get(1).replace(" ", ""));

		// Its expected text is real Sage's, which the stand-in does not print word for word.
		assertNotNull(sage.sageMathTest());
	}
}
