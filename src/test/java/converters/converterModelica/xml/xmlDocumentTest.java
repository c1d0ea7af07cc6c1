/*
 * Reads a small test model with xmlDocument and checks schema validation, equation and variable
 * look-ups by list and id, and the derived lists of states, algebraics, inputs and outputs. It
 * also checks the BLT blocks and the printed dump. Each test gets a fresh document from the field
 * initializer, and the temporary folder holds an invalid copy used to make validation fail.
 */
package converters.converterModelica.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.LinkedList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Validating and reading a model of the test's own: its equations are stored out of id order and
 * one of them is a residualEquation.
 */
public class xmlDocumentTest {

	static final String SCHEMA = "xml/schemas/DAE.xsd";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * JUnit makes a new instance per test method, so every test reads its own document.
	 */
	xmlDocument doc = new xmlDocument("src/test/resources/models/Reading.xml", SCHEMA);

	/**
	 * Joins names with single spaces so a whole list can be compared as one string, e.g. "x.s a
	 * b"; an empty list gives an empty string.
	 */
	static String names(LinkedList<xmlVariable> vars) {
		String res = "";
		for (xmlVariable v : vars)
			res += v.getVariableName() + " ";
		return res.trim();
	}

	@Test
	public void validatesAgainstTheSchema() throws Exception {
		assertTrue(doc.validateXML());
		assertTrue(new xmlDocument("xml/models/LFT2.MechanicalSystem.xml", SCHEMA).validateXML());

		File bad = tmp.newFile("bad.xml");
		String model = new String(Files.readAllBytes(new File("src/test/resources/models/Reading.xml").toPath()));
		// Changing the constant's variability to discrete is enough to fail validation against
		// DAE.xsd.
		Files.write(bad.toPath(), model.replace("variability=\"constant\"", "variability=\"discrete\"").getBytes());
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// validateXML reports failure on System.out, so the stream is swapped to capture the
		// message and restored in finally.
		System.setOut(new PrintStream(printed));
		try {
			assertFalse(new xmlDocument(bad.getPath(), SCHEMA).validateXML());
		} finally {
			System.setOut(stdout);
		}
		assertTrue(printed.toString().contains("An error occurred when trying to validate " + bad.getPath()));
	}

	@Test
	public void readsEquationsOfTheThreeKinds() {
		LinkedList<xmlEquation> eqs = doc.getEquations("");
		assertEquals(3, eqs.size());
		// Plain equations first, then the residualEquation; blanks are removed.
		assertEquals("a-p*x.s-k=0", eqs.get(0).getEquationString());
		assertEquals("der(x.s)+x.s-u=0", eqs.get(2).getEquationString());
		// Id 2 stands first, so these look-ups scan; id 3 is found at its place.
		assertEquals("der(x.s)+x.s-u=0", doc.getEquation("", 1).getEquationString());
		assertEquals("a-p*x.s-k=0", doc.getEquation("", 2).getEquationString());
		assertEquals("b-a=0", doc.getEquation("", 3).getEquationString());
		// An id that no equation has gives null, as does a list name that does not exist.
		assertNull(doc.getEquation("", 9));
		assertNull(doc.getEquations("other"));

		// The simple and initial equations are kept in lists of their own, apart from the main
		// ones.
		assertEquals("a-b=0", doc.getEquation("simple", 7).getEquationString());
		assertEquals("x.s-1=0", doc.getEquation("initial", 4).getEquationString());
		assertEquals(1, doc.getEquations("simple").size());
		assertEquals(1, doc.getEquations("initial").size());
	}

	@Test
	public void readsVariables() {
		// Variables are read into three named lists: ordered, known and external.
		assertEquals("x.s a b", names(doc.getVariables("ordered")));
		assertEquals("p k u", names(doc.getVariables("known")));
		assertEquals("e", names(doc.getVariables("external")));

		// Ids are per list: known id 1 is p and known id 2 is k, while ordered id 2 is a.
		xmlVariable p = doc.getVariable("known", 1);
		// The bind expression is kept as written, not evaluated.
		assertEquals("2*k", p.getVariableBindValueExpression());
		assertEquals("0", p.getVariableMinValue());
		assertEquals("5", p.getVariableMaxValue());
		assertTrue(doc.getVariable("ordered", 1).getVariableFixed());
		assertEquals("1", doc.getOrderedVariableByName("x.s").getVariableInitialValue());
		assertEquals("a", doc.getOrderedVariableById(2).getVariableName());
		assertEquals("k", doc.getKnownVariableById(2).getVariableName());
		// Ids come back as Integer objects, hence Integer.valueOf in the comparison; x.s belongs
		// to another list, so it is not found among the known ones.
		assertEquals(Integer.valueOf(3), doc.getKnownVariableByName("u").getVariableId());
		assertNull(doc.getKnownVariableByName("x.s"));
		assertNull(doc.getVariable("known", 9));
		// A file that cannot be read makes parseFile return false.
		assertFalse(new xmlDocument("missing.xml", SCHEMA).parseFile());

		assertEquals("x.s", names(doc.getContinuousStateVariables()));
		// Continuous ones of every list first, then the dummy derivatives.
		assertEquals("a u e b", names(doc.getContinuousAlgebracVariables()));
		assertEquals("u", names(doc.getContinuousInputVariables()));
		assertEquals("a", names(doc.getContinuousOutputVariables()));
	}

	@Test
	public void readsBltBlocksWithTheVariableEachEquationSolves() {
		LinkedList<xmlBltBlock> blocks = doc.getXmlBltBlocks();
		assertEquals(2, blocks.size());

		xmlBltBlock first = blocks.get(0);
		// Each block line names the variable it solves; block 1 solves der(x.s), which has id 1.
		assertEquals("der(x.s)", first.getXmlBlockLines().get(0).getVariable().getName());
		assertEquals(Integer.valueOf(1), first.getXmlBlockLines().get(0).getVariable().getId());
		// Residuals are the equation strings without their trailing =0.
		assertEquals("der(x.s)+x.s-u", first.getResiduals().get(0));
		// Involved inputs list the state x.s as well as the input u.
		assertEquals("u x.s", names(first.getInvolvedInputs()));

		xmlBltBlock second = blocks.get(1);
		// Block 2 holds two equations solving a and b; p counts as a parameter and k, whose
		// variability is constant, as a constant.
		assertEquals("a b", names(second.getSolvedVariables()));
		assertEquals("p", names(second.getParameters()));
		assertEquals("k", names(second.getConstants()));
		assertEquals("x.s", names(second.getInvolvedStateVariables()));
		// toString lists each equation with the id and name of the variable it solves.
		assertEquals("Block found with id:2\n\tBlt block 2 contains equation: 2 to solve variable: 2 named: a"
				+ "\n\tBlt block 2 contains equation: 3 to solve variable: 3 named: b", second.toString());
	}

	@Test
	public void printsContentAndBlocks() {
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			doc.printXmlFileContent();
			doc.printBltBlocks();
		} finally {
			System.setOut(stdout);
		}
		String text = printed.toString();
		assertTrue(text.contains("Printing simple equations:\n\tId: 7 Content: a-b=0\n"));
		assertTrue(text.contains("Printing initial equations:\n\tId: 4 Content: x.s-1=0\n"));
		assertTrue(text.contains("Printing constant variables (category known):\nVariable:\tid: 2,\tname: k, bindValueExpression: 3, fixed: false,"
				+ " variability: VARIABILITY_CONSTANT, direction: VARDIR_NONE, type: VARTYPE_REAL\n"));
		// printBltBlocks gives only the equation ids per block, unlike toString, which adds the
		// solved variable.
		assertTrue(text.contains("Block found with id:2\n\tBlt block 2 contains equation:2\n\tBlt block 2 contains equation:3\n"));
	}
}
