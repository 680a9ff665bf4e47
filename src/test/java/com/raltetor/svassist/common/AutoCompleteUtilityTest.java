/*
 * Checks the expression helpers of AutoCompleteUtility with worked examples.
 */
package com.raltetor.svassist.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AutoCompleteUtilityTest {

	@Test
	void isFunctionCallGivesTheStartOfTheName() {
		// Offset 8 in "x = foo()" is the closing parenthesis, and the name foo begins at index 4.
		assertEquals(4, AutoCompleteUtility.isFunctionCall("x = foo()", 8));
		assertEquals(0, AutoCompleteUtility.isFunctionCall("foo()", 4));
	}

	@Test
	void isFunctionCallWithoutEmptyParenthesesAtTheOffsetGivesMinusOne() {
		// In "foo(a)" the ')' at offset 5 follows 'a', so the parentheses are not empty. A lone
		// ')' has no name before it.
		assertEquals(-1, AutoCompleteUtility.isFunctionCall("foo(a)", 5));
		assertEquals(-1, AutoCompleteUtility.isFunctionCall(")", 0));
	}

	@Test
	void isOperatorIsAnythingButALetterDigitOrUnderscore() {
		assertTrue(AutoCompleteUtility.isOperator('+'));
		assertFalse(AutoCompleteUtility.isOperator('a'));
		assertFalse(AutoCompleteUtility.isOperator('7'));
		assertFalse(AutoCompleteUtility.isOperator('_'));
	}

	@Test
	void simplifyExpressionReplacesEachOutermostParenthesizedGroup() {
		// The text that replaces a group is taken from the result for "f()", so the test holds
		// whatever that text is.
		String replacement = AutoCompleteUtility.simplifyExpression("f()").substring(1);
		// The inner a(b) lies inside the group after f, so the whole outer group becomes one
		// replacement.
		assertEquals("f" + replacement + " + g" + replacement + ";",
				AutoCompleteUtility.simplifyExpression("f(a(b), c) + g(d);"));
		assertEquals("a + b", AutoCompleteUtility.simplifyExpression("a + b"));
		assertEquals(replacement + " + b", AutoCompleteUtility.simplifyExpression("(a) + b"));
	}

	@Test
	void isCharLooksBackOverSpaces() {
		assertTrue(AutoCompleteUtility.isChar(';', "a;", 1));
		assertTrue(AutoCompleteUtility.isChar(';', "a;   ", 4));
		assertFalse(AutoCompleteUtility.isChar(';', "a; b ", 4));
		assertFalse(AutoCompleteUtility.isChar(';', "   ", 2));
	}
}
