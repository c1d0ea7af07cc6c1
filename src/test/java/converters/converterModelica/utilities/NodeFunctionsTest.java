/*
 * Checks NodeFunctions' expression helpers: linearity of a string or an XJep parse tree, the
 * printed linearity message, the variables found in an expression, and swapping der(...) markers
 * for other delimiters.
 */
package converters.converterModelica.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.lsmp.djep.xjep.XJep;

public class NodeFunctionsTest {

	NodeFunctions nf = new NodeFunctions();

	@Test
	public void linearity() throws Exception {
		// Sums and scaling by constants count as linear, der(...) terms included; a product of two
		// variables, division by a variable, a function call or a power does not.
		for (String linear : new String[] {"2*x", "x/2", "-x+y", "3*der(a.b)-x"})
			assertTrue(linear, nf.isLinear(linear));
		for (String nonLinear : new String[] {"x*y", "2/x", "sin(x)", "x^2", "der(x)*x"})
			assertFalse(nonLinear, nf.isLinear(nonLinear));

		// setAllowUndeclared lets XJep parse names such as x and y without declaring them first.
		XJep j = new XJep();
		j.setAllowUndeclared(true);
		assertTrue(nf.isLinear(j.parse("2*x-y")));
		assertFalse(nf.isLinear(j.parse("x*y")));
	}

	@Test
	public void printsLinearity() throws Exception {
		XJep j = new XJep();
		j.setAllowUndeclared(true);
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// printLinearity writes to System.out, so output is captured and the original stream is
		// restored in finally even if a call throws.
		System.setOut(new PrintStream(printed));
		try {
			nf.printLinearity(j.parse("x*y"));
			nf.printLinearity(j.parse("2*x"));
		} finally {
			System.setOut(stdout);
		}
		assertTrue(printed.toString().contains("is not linear."));
		assertTrue(printed.toString().endsWith("is linear."));
	}

	@Test
	public void variablesContained() {
		// Each variable is listed once, in first-seen order, with der(a.b) kept apart from a.b.
		assertEquals("[a.b, der(a.b), c]", NodeFunctions.getVariablesContainedIn("a.b*der(a.b)+c-a.b").toString());
		// A der(...) of one letter at the very end is read too.
		assertEquals("[x, der(y)]", NodeFunctions.getVariablesContainedIn("x-der(y)").toString());
	}

	@Test
	public void derivativesBecomeSymbols() {
		// Nested parentheses inside der(...) stay inside the new markers, and the same call with
		// the markers reversed swaps them back.
		assertEquals("der$x*(y+1)$+der$z$", NodeFunctions.replaceDerWithSymbols("der(x*(y+1))+der(z)", "der(", ")", "der$", "$"));
		assertEquals("der(a.b)", NodeFunctions.replaceDerWithSymbols("der$a.b$", "der$", "$", "der(", ")"));
	}
}
