/*
 * Checks two value rules of the math package: Matrix indices start at 1 and how a Matrix prints as
 * MATLAB text, and how a VariableName turns a state name into its der(...) form and back.
 */
package converters.converterModelica.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValueRulesTest {

	@Test
	public void matrixIndicesAreOneBased() {
		Matrix m = new Matrix(2, 2);
		m.setElement(1, 1, "1");
		m.setElement(1, 2, "2");
		m.setElement(2, 1, "3");
		m.setElement(2, 2, "4");
		assertEquals("2", m.getElement(1, 2));
		assertEquals("[3, 4]", m.getRow(2).toString());
		assertEquals("[2, 4]", m.getCol(2).toString());
		assertEquals("[1, 2; 3, 4]", m.toMatlabString());
		// A matrix with no rows prints as empty brackets, while one row of unset cells prints
		// zeros, so unset elements read as 0.
		assertEquals("[]", new Matrix(0, 3).toMatlabString());
		assertEquals("[0, 0, 0]", new Matrix(1, 3).toMatlabString());
	}

	@Test
	public void derivativeNamesRoundTrip() {
		VariableName x = new VariableName("a.x");
		assertFalse(x.isDerivativeOfStateVariable());
		VariableName der = new VariableName(x.getDerivativeStringOf());
		assertEquals("der(a.x)", der.getVariableName());
		assertTrue(der.isDerivativeOfStateVariable());
		assertEquals("a.x", der.getStateStringFromDerivativeString());
		// Asking a plain, non-derivative name for its state gives the name itself back.
		assertEquals("a.x", x.getStateStringFromDerivativeString());
		assertEquals("a.x", baseVariable.getStateVariableNameFromNonStdRepr("der(a.x)", "der(", ")"));
	}
}
