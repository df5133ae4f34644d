/*
 * Builds expressions from NimbleDomain function constants and literals, types them with
 * calculateType, and folds them with evaluate. Each check expects one of three results: the value
 * of the literal the expression folds to, Domain.NULL_VALUE for SQL null, or the very same Expr
 * when folding is left to run time. The tests cover integer and decimal arithmetic with derived
 * facets, overflow and range errors, comparisons, string functions, casts, and three-valued AND,
 * OR and NOT.
 */
package com.prilelin.typesystem;

import static com.prilelin.typesystem.domains.NimbleDomain.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obvivio.common.localization.LocalizedException;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class ExprEvaluationTest
{
	/**
	 * A boolean null literal, used as the UNKNOWN operand.
	 */
	private static final Literal NULL = getNullLiteral(DT_BOOLEAN);

	private static Literal lit(int v)
	{
		return new Literal(DT_INTEGER, Integer.valueOf(v));
	}

	private static Literal lit(String v)
	{
		return new Literal(DT_STRING, v);
	}

	private static Literal dec(String v)
	{
		return new Literal(DT_DECIMAL, new BigDecimal(v));
	}

	/** Types the expression as the compiler does, folds it, and returns the value of the literal it folds to. */
	private static Object fold(IExprEntity e) throws LocalizedException
	{
		e.calculateType();
		IExprEntity r = ((Expr) e).evaluate();
		// A non-literal result is returned as is, so assertSame can show that nothing was folded.
		return r instanceof Literal ? ((Literal) r).getValue() : r;
	}

	@Test
	void arithmetic() throws Exception
	{
		assertEquals(7, fold(new Expr(FN_ADD_INTEGER, lit(1), new Expr(FN_MULT_INTEGER, lit(2), lit(3)))));
		assertEquals(-3, fold(new Expr(FN_SUB_INTEGER, lit(7), lit(10))));
		// Integer division truncates toward zero, so -7 / 2 gives -3, not -4.
		assertEquals(-3, fold(new Expr(FN_DIV_INTEGER, lit(-7), lit(2))));
		assertEquals(-5, fold(new Expr(FN_NEGATE_INTEGER, lit(5))));
		Expr sum = new Expr(FN_ADD_DECIMAL, dec("1.25"), dec("12.5"));
		DataType t = sum.calculateType();
		// These facets match a larger scale of 2, plus 2 integer digits from 12.5 and one carry
		// digit: 2 + 1 + 2 = 5.
		assertEquals(5, t.getFacetIntVal("precision"));
		assertEquals(2, t.getFacetIntVal("scale"));
		assertEquals(new BigDecimal("13.75"), fold(sum));
		// A null operand folds the addition to NULL_VALUE instead of leaving the Expr.
		assertSame(Domain.NULL_VALUE, fold(new Expr(FN_ADD_INTEGER, getNullLiteral(DT_INTEGER), lit(1))));

		// what can't be folded is left to the executor
		Expr byZero = new Expr(FN_DIV_INTEGER, lit(1), lit(0));
		// Division by zero is neither folded nor reported here; the same object comes back.
		assertSame(byZero, fold(byZero));
		Expr floats = new Expr(FN_MULT_FLOAT, new Literal(DT_FLOAT, 1.5), new Literal(DT_FLOAT, 2.5));
		// Float arithmetic is not folded even when both operands are literals.
		assertSame(floats, fold(floats));
		LocalizedException e = assertThrows(LocalizedException.class,
				() -> fold(new Expr(FN_ADD_INTEGER, lit(Integer.MAX_VALUE), lit(1))));
		assertEquals("nie.compiler.ArithmeticOverflow", e.getMessageKey());
	}

	@Test
	void comparisonsStringsAndCasts() throws Exception
	{
		assertEquals(Boolean.TRUE, fold(new Expr(FN_LT_INTEGER, lit(3), lit(5))));
		assertEquals(Boolean.FALSE, fold(new Expr(FN_GE_INTEGER, lit(3), lit(5))));
		// Trailing spaces are ignored, so "ab" equals "ab  ".
		assertEquals(Boolean.TRUE, fold(new Expr(FN_EQ_STRING, lit("ab"), lit("ab  "))));
		Expr unknown = new Expr(FN_EQ_INTEGER, lit(3), getNullLiteral(DT_INTEGER));
		// Unlike null in arithmetic, a comparison with null stays unfolded.
		assertSame(unknown, fold(unknown));

		Expr concat = new Expr(FN_CONCAT, lit("ab"), lit("cde"));
		// The length facet is the sum of the operand lengths, 2 + 3 = 5.
		assertEquals(5, concat.calculateType().getFacetIntVal("length"));
		assertEquals("abcde", fold(concat));
		// Casting the boolean null to string makes one concat operand null, so the result is
		// NULL_VALUE.
		assertSame(Domain.NULL_VALUE, fold(new Expr(FN_CONCAT, lit("ab"), castExpr(DT_STRING, NULL))));
		assertEquals("ABC", fold(new Expr(FN_UPPER, lit("abc"))));
		assertEquals(4, fold(new Expr(FN_LENGTH, lit("abcd"))));
		// Only trailing spaces are removed; the leading two stay.
		assertEquals("  ab", fold(new Expr(FN_RTRIM, lit("  ab  "))));
		// Each non-overlapping "an" is replaced, at offsets 1 and 3.
		assertEquals("bANANa", fold(new Expr(FN_REPLACE, lit("banana"), lit("an"), lit("AN"))));

		assertEquals("42", fold(castExpr(DT_STRING, lit(42))));
		Expr nullToString = new Expr(FN_TOSTRING_INTEGER, new Expr(FN_ADD_INTEGER, getNullLiteral(DT_INTEGER), lit(1)), lit(10));
		// The inner addition alone folds to NULL_VALUE, yet wrapped in a to-string conversion the
		// whole expression is left unfolded.
		assertSame(nullToString, fold(nullToString));
		// The second operand sets the length facet to 3, not the 6 characters of the input.
		assertEquals(3, new Expr(FN_TOSTRING_STRING, lit("abcdef"), lit(3)).calculateType().getFacetIntVal("length"));
		Date d = (Date) fold(castExpr(DT_DATETIME, lit("2020-01-02 03:04:05.006")));
		// The calendar time has no milliseconds, so the .006 is added as 6; both sides use the
		// default time zone.
		assertEquals(new GregorianCalendar(2020, Calendar.JANUARY, 2, 3, 4, 5).getTime().getTime() + 6, d.getTime());
		LocalizedException e = assertThrows(LocalizedException.class,
				() -> fold(new Expr(FN_TOSTRING_INTEGER, lit(1), lit(Domain.getOverallMaxStringLength() + 1))));
		assertEquals("query.StringCastOutofRange", e.getMessageKey());
	}

	/** AND, OR and NOT of TRUE, FALSE and NULL (UNKNOWN) fold as SQL's three-valued logic. */
	@Test
	void threeValuedLogic() throws Exception
	{
		// Indices 0, 1 and 2 stand for FALSE, TRUE and NULL, in the order of the table rows and
		// columns below.
		Literal[] values = { FALSE, TRUE, NULL };
		Object F = Boolean.FALSE, T = Boolean.TRUE, U = Domain.NULL_VALUE;
		// For example, and[1][2] is TRUE AND UNKNOWN, which gives UNKNOWN, while and[0][2] gives
		// FALSE.
		Object[][] and = { { F, F, F }, { F, T, U }, { F, U, U } };
		Object[][] or = { { F, T, U }, { T, T, T }, { U, T, U } };
		Object[] not = { T, F, U };
		for (int i = 0; i < 3; i++)
		{
			assertEquals(not[i], fold(new Expr(FN_NOT, values[i])));
			for (int j = 0; j < 3; j++)
			{
				assertEquals(and[i][j], fold(new Expr(FN_AND, values[i], values[j])), i + " AND " + j);
				assertEquals(or[i][j], fold(new Expr(FN_OR, values[i], values[j])), i + " OR " + j);
			}
		}
		// a comparison with NULL is unknown until run, but FALSE AND it and TRUE OR it are decided
		Expr nullEq = new Expr(FN_EQ_INTEGER, getNullLiteral(DT_INTEGER), lit(1));
		// FALSE decides the AND even with the unfolded comparison as the first operand.
		assertEquals(F, fold(new Expr(FN_AND, nullEq, FALSE)));
		assertEquals(T, fold(new Expr(FN_OR, TRUE, nullEq)));
		assertEquals(T, fold(new Expr(FN_IS_NULL_INTEGER, getNullLiteral(DT_INTEGER))));
		// A NULL condition takes the else branch, giving 2.
		assertEquals(2, fold(new Expr(FN_IF_INTEGER, NULL, lit(1), lit(2))));
	}
}
