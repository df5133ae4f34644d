/*
 * Turns SQL query text into an SQLQuery tree in two passes: tokenize() scans the whole text once
 * into a linked list of Tokens ending in an EOF token, and the parsing methods then walk that list
 * through the token and last cursors with at, accept, take and next. Clause methods fill SQLQuery,
 * SQLSelect and SQLFromClause objects, while expression methods descend from expr to primary, one
 * method per precedence level, and turn operators into call() switches or fixed Expr nodes. Every
 * built entity is recorded against its token in the ErrorHandler, and parse() attaches an error
 * state for the failing token to any ParseException. The cursors, the scan position and the
 * parameter scope in query are instance fields that each parse rewrites.
 */
package com.prilelin.nie.compiler.sql;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.CaseInsensitiveString;
import com.prilelin.common.QueryInfo;
import com.prilelin.nie.compiler.qp.IJoinOperator;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.Domain;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.ExprUtil;
import com.prilelin.typesystem.Function;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.IFacets;
import com.prilelin.typesystem.Literal;
import com.prilelin.typesystem.Param;
import com.prilelin.typesystem.Switch;
import com.prilelin.typesystem.domains.SQLCommon;
import com.prilelin.typesystem.domains.SQLDomain;

import java.math.BigDecimal;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Recursive-descent parser for the SQL query language, over a hand-written tokenizer whose token
 * kinds are the SQLParserConstants. It builds the SQLQuery syntax tree; expressions are SQLDomain
 * trees in which every function call or operator is a Switch over the overloads of its name.
 * <pre>
 * query    := [pragmas] [WITH ( name type, ... )] select {UNION [ALL] select} [ORDER BY expr [ASC|DESC], ...] [pragmas]
 * pragmas  := PRAGMA name [:= | =] value {, name [:= | =] value}
 * select   := SELECT [DISTINCT|ALL] expr [[AS] alias], ... [FROM from] [WHERE expr] [GROUP BY expr, ...] [HAVING expr]
 * from     := joined {, joined}
 * joined   := table {[INNER | LEFT [OUTER] | RIGHT [OUTER]] [MERGE | NL | DEPENDENT]
 *             {OPTIONAL [LEFT | RIGHT] | CARDINALITY ( l2r , r2l )} JOIN table [ON expr]}
 * table    := name ["[" expr, ... "]"] [[AS] alias] | ( query ) ["[" expr, ... "]"] [[AS] alias] | ( joined )
 * </pre>
 * Expressions: OR, AND, NOT, comparisons (optionally with ANY/ALL and a subquery), [NOT] BETWEEN,
 * [NOT] LIKE [ESCAPE], [NOT] IN (subquery or list), IS [NOT] NULL, EXISTS, + - || * /, unary signs,
 * expr::type, CAST, CASE, function calls (COUNT(*), aggregates with DISTINCT), :parameters,
 * subqueries (with OPTION SINGLE EXEC), column references [range.]column and literals, among
 * them TIMESTAMP 'yyyy-mm-dd hh:mm:ss[.fff]'.
 */
public class SQLParser implements SQLParserConstants {

	/**
	 * Join algorithm codes from IJoinOperator; joined() stores one of them in the join attribute,
	 * or, for outer joins, the code shifted by OUTER_OFFSET.
	 */
	public static final int NO_ALGORITHM = IJoinOperator.NO_ALGORITHM;
	public static final int DEPENDENT_JOIN = IJoinOperator.DEPENDENT_JOIN;

	/** Left outer join codes are the plain algorithm codes minus this offset. */
	private static final int OUTER_OFFSET = -100;

	/**
	 * Both maps are filled once by the static block; scan() looks words up upper-cased, so
	 * keywords match in any case.
	 */
	private static final Map KEYWORDS = new HashMap(); // upper-case image -> kind
	private static final Map PUNCTUATION = new HashMap(); // image -> kind

	/**
	 * The source types that cast() probes for a cast to the target type, and the types whose
	 * ISNULL overloads are registered when the class loads.
	 */
	private static final DataType[] SCALAR_TYPES = { SQLDomain.DT_BOOLEAN, SQLDomain.DT_INTEGER,
			SQLDomain.DT_DECIMAL, SQLDomain.DT_DOUBLE, SQLDomain.DT_VARCHAR, SQLDomain.DT_TIMESTAMP };

	static {
		// Each kind from ALL to QMARK whose image is a quoted literal is registered without its
		// quotes: images starting with a letter or '_' as keywords, the rest as punctuation except
		// ESCAPE_APOS and ESCAPE_QUOTE, which stay out of the map. Images not written as a quoted
		// literal are skipped.
		for (int k = ALL; k <= QMARK; k++) {
			String image = tokenImage[k];
			if (!image.startsWith("\"")) continue;
			image = image.substring(1, image.length() - 1);
			if (Character.isLetter(image.charAt(0)) || image.charAt(0) == '_')
				KEYWORDS.put(image, new Integer(k));
			else if (k != ESCAPE_APOS && k != ESCAPE_QUOTE)
				PUNCTUATION.put(image, new Integer(k));
		}
		// The ISNULL overloads are registered on first request; make them all known by name.
		for (int i = 0; i < SCALAR_TYPES.length; i++)
			SQLDomain.DOMAIN.getISNULLFunction(SCALAR_TYPES[i]);
	}

	/**
	 * Set by each parse() call; the tokenizer reads it, and token offsets point into it.
	 */
	private String text;
	private ErrorHandler errorHandler;
	private Token token; // next token to be consumed
	private Token last; // last token consumed
	private SQLQuery query; // query whose parameters are in scope

	/** Parsers keep state while parsing, so each request gets its own. */
	public static SQLParser getParser() {
		return new SQLParser();
	}

	public SQLQuery parse(QueryInfo queryInfo) throws LocalizedException {
		return parse(queryInfo.getQueryText());
	}

	/**
	 * Parses an auto-suggest (pick list) query. Parsing never reads metadata; the clause offsets
	 * kept on the WHERE, GROUP BY and ORDER BY clauses let the caller edit the query text.
	 */
	public SQLQuery parseASQLForPreviewQuery(QueryInfo queryInfo) throws LocalizedException {
		return parse(queryInfo.getQueryText());
	}

	/**
	 * errorHandler is created per call, so entity-to-token mappings from an earlier query on this
	 * instance are not carried over.
	 */
	private SQLQuery parse(String queryText) throws ParseException {
		text = queryText;
		errorHandler = new ErrorHandler(queryText);
		try {
			// The whole text is tokenized before any grammar rule runs, so an unterminated string
			// or stray character anywhere is reported ahead of any syntax error.
			token = tokenize();
			SQLQuery result = new SQLQuery(errorHandler);
			pragmas(result);
			queryBody(result);
			pragmas(result);
			take(EOF);
			return result;
		}
		catch (ParseException pe) {
			// The error state is computed for the token the exception was raised at, so each
			// thrower passes the token that best locates the problem.
			pe.setErrorState(errorHandler.getErrorState(pe.currentToken, false));
			throw pe;
		}
	}

	/*=======================================================================
	 * Tokenizer.
	 *=======================================================================*/

	private int pos, line, col;

	/**
	 * Returns the head of the full token list, which ends with exactly one EOF token whose image
	 * is empty. For "a" the IDENTIFIER token has offset 0 and columns 1 to 1, and the EOF token
	 * has offset 1.
	 */
	private Token tokenize() throws ParseException {
		pos = 0;
		line = 1;
		col = 1;
		Token first = null, prev = null;
		while (true) {
			skipSpaceAndComments();
			Token t = new Token();
			t.offset = pos;
			t.beginLine = line;
			t.beginColumn = col;
			t.kind = pos < text.length() ? scan() : EOF;
			t.image = text.substring(t.offset, pos);
			if (t.kind == EOF && prev != null) {
				t.beginLine = prev.endLine;
				t.beginColumn = prev.endColumn;
			}
			t.endLine = t.kind == EOF ? t.beginLine : line;
			// col already points past the token's last character, hence col - 1: for "abc"
			// starting at column 1, col is 4 after scanning and endColumn is 3.
			t.endColumn = t.kind == EOF ? t.beginColumn : col - 1;
			if (prev == null) first = t;
			else prev.next = t;
			prev = t;
			// The bad token is linked before the throw so the exception carries its position.
			if (t.kind == UnterminatedString)
				throw new ParseException(t, "nie.query.UnterminatedString", t.image);
			if (t.kind == NO_MATCH)
				throw new ParseException(t, "nie.query.LexicalError", t.image);
			if (t.kind == EOF) return first;
		}
	}

	private char peek(int ahead) {
		// Returns '\0' past the end, which is neither digit, letter nor whitespace, so lookahead
		// tests need no bounds check.
		return pos + ahead < text.length() ? text.charAt(pos + ahead) : '\0';
	}

	/** Advances one character, counting "\r\n", "\r" and "\n" as one line break as ErrorHandler does. */
	private void advance() {
		char c = text.charAt(pos++);
		if (c == '\n' || (c == '\r' && peek(0) != '\n')) {
			line++;
			col = 1;
		}
		else if (c != '\r') col++;
	}

	private void skipSpaceAndComments() {
		while (pos < text.length()) {
			char c = peek(0);
			if (Character.isWhitespace(c)) advance();
			else if (c == '-' && peek(1) == '-')
				while (pos < text.length() && peek(0) != '\n' && peek(0) != '\r') advance();
			else if (c == '/' && peek(1) == '*') {
				advance();
				advance();
				while (pos < text.length() && !(peek(0) == '*' && peek(1) == '/')) advance();
				if (pos < text.length()) { advance(); advance(); }
			}
			else return;
		}
	}

	/**
	 * Consumes one token from pos and returns its kind; tokenize() cuts the image from the
	 * consumed range. Numbers, quoted strings, words and punctuation are tried in that order, and
	 * any other character becomes a one-character NO_MATCH token.
	 */
	private int scan() {
		char c = peek(0);
		int start = pos;
		// A leading '.' starts a number only when a digit follows, so ".5" is a DECIMAL_LITERAL
		// while a lone "." stays punctuation; "1." is a DECIMAL_LITERAL with no fraction digits.
		if (Character.isDigit(c) || (c == '.' && Character.isDigit(peek(1)))) {
			int kind = INTEGER_LITERAL;
			while (Character.isDigit(peek(0))) advance();
			if (peek(0) == '.') {
				kind = DECIMAL_LITERAL;
				advance();
				while (Character.isDigit(peek(0))) advance();
			}
			// An exponent needs a digit, or a sign and a digit, after the e: "1e5" and "2.5E-3"
			// are FLOAT_LITERALs, while in "1e" the e is left to start the next token.
			if ((peek(0) == 'e' || peek(0) == 'E') && (Character.isDigit(peek(1))
					|| (peek(1) == '+' || peek(1) == '-') && Character.isDigit(peek(2)))) {
				kind = FLOAT_LITERAL;
				// The two advances take the e and either the sign or the first exponent digit.
				advance();
				advance();
				while (Character.isDigit(peek(0))) advance();
			}
			return kind;
		}
		if (c == '\'' || c == '"') {
			advance();
			while (true) {
				if (pos >= text.length()) return UnterminatedString;
				// A doubled quote character is an escaped quote and is stepped over as two
				// characters; a single one closes the string. In 'it''s' the scan passes the
				// doubled apostrophe and stops at the last one.
				if (peek(0) == c && peek(1) != c) break;
				if (peek(0) == c) advance();
				advance();
			}
			advance();
			return c == '\'' ? CHAR_LITERAL : QUOTED_IDENTIFIER;
		}
		if (Character.isLetter(c) || c == '_' || c == '$' || c == '#') {
			while (Character.isLetterOrDigit(peek(0)) || peek(0) == '_' || peek(0) == '$' || peek(0) == '#') advance();
			String word = text.substring(start, pos).toUpperCase();
			// SINGLE followed by at least one whitespace character and EXEC, in any case and not
			// running on into a letter or digit, becomes one SINGLE_EXEC token whose image spans
			// both words, as subQuery() expects.
			if (word.equals("SINGLE")) {
				int i = pos;
				while (i < text.length() && Character.isWhitespace(text.charAt(i))) i++;
				if (i > pos && text.regionMatches(true, i, "EXEC", 0, 4)
						&& (i + 4 == text.length() || !Character.isLetterOrDigit(text.charAt(i + 4)))) {
					while (pos < i + 4) advance();
					return SINGLE_EXEC;
				}
			}
			Integer kind = (Integer) KEYWORDS.get(word);
			return kind == null ? IDENTIFIER : kind.intValue();
		}
		// Two-character images are tried before one-character ones, so a two-character operator
		// wins over its first character alone.
		for (int len = 2; len > 0; len--) {
			if (pos + len > text.length()) continue;
			Integer kind = (Integer) PUNCTUATION.get(text.substring(pos, pos + len));
			if (kind != null) {
				for (int i = 0; i < len; i++) advance();
				return kind.intValue();
			}
		}
		advance();
		return NO_MATCH;
	}

	/*=======================================================================
	 * Token helpers.
	 *=======================================================================*/

	private boolean at(int kind) {
		return token.kind == kind;
	}

	/**
	 * Never moves past EOF: at end of input next() keeps returning the EOF token, and last is
	 * always the token most recently returned.
	 */
	private Token next() {
		last = token;
		if (token.kind != EOF) token = token.next;
		return last;
	}

	private boolean accept(int kind) {
		if (!at(kind)) return false;
		next();
		return true;
	}

	/**
	 * The error is raised at the token found and names both its image and the expected kind's
	 * image.
	 */
	private Token take(int kind) throws ParseException {
		if (!at(kind))
			throw new ParseException(token, "nie.query.ExpectedToken", token.image, tokenImage[kind]);
		return next();
	}

	/**
	 * Returned rather than thrown, so callers write throw syntaxError(); at EOF the kind's image
	 * is used because the EOF token's own image is empty.
	 */
	private ParseException syntaxError() {
		return new ParseException(token, "nie.query.SyntaxError", token.kind == EOF ? tokenImage[EOF] : token.image);
	}

	/** Unquotes a quoted identifier or character literal, undoubling embedded quotes. */
	private static String unquote(String image) {
		// The first character is taken as the quote: 'it''s' becomes it's, and a double-quoted
		// image of a""b becomes a"b.
		String q = image.substring(0, 1);
		return image.substring(1, image.length() - 1).replace(q + q, q);
	}

	/**
	 * Keywords are not names here; an unquoted keyword must be written as a quoted identifier.
	 */
	private String name() throws ParseException {
		if (at(QUOTED_IDENTIFIER)) return unquote(next().image);
		return take(IDENTIFIER).image;
	}

	private IExprEntity map(IExprEntity expr, Token t) {
		// The mapping lets the ErrorHandler report a later error on this entity at t; the entity
		// is returned so calls can be nested.
		errorHandler.addMapping(expr, t);
		return expr;
	}

	/*=======================================================================
	 * Statements and clauses.
	 *=======================================================================*/

	private void pragmas(SQLQuery q) throws ParseException {
		if (!accept(PRAGMA)) return;
		do {
			String name = at(QUOTED_IDENTIFIER) ? unquote(next().image) : next().image;
			if (!accept(ASSIGN)) accept(EQ);
			Token v = next();
			// An EOF name also ends up here, since the value read after it is EOF as well.
			if (v.kind == EOF) throw new ParseException(v, "nie.query.SyntaxError", tokenImage[EOF]);
			q.addPragma(name, v.kind == CHAR_LITERAL || v.kind == QUOTED_IDENTIFIER ? unquote(v.image) : v.image);
		} while (accept(COMMA) || accept(PRAGMA));
	}

	/** Parameter declarations, the (union of) selects and the ORDER BY of q. */
	private SQLQuery queryBody(SQLQuery q) throws ParseException {
		// The scope is switched to q so :parameter references inside resolve against q's WITH
		// list, and restored at the end so a derived table leaves the enclosing query's scope in
		// place.
		SQLQuery outer = query;
		query = q;
		if (accept(WITH)) {
			take(LPAREN);
			do {
				Token nameToken = token;
				String name = name();
				DataType dt = type(); // a declared type without its facets (VARCHAR, DECIMAL) takes the configured defaults
				// When addDeclaredParam returns false the name is reported as a duplicate, at its
				// name token.
				if (!q.addDeclaredParam(new Param(dt.getFacets().hasAllRequiredFacets() ? dt : SQLDomain.getDTWithDefaultFacets(dt), new CaseInsensitiveString(name))))
					throw new ParseException(nameToken, "nie.query.DuplicateParameter", name);
			} while (accept(COMMA));
			take(RPAREN);
		}
		q.addSelect(select());
		while (accept(UNION)) {
			accept(ALL);
			q.addSelect(select());
		}
		if (at(ORDER)) {
			Token orderToken = next();
			take(BY);
			SQLOrderByClause orderBy = q.getOrderByClause();
			orderBy.setToken(orderToken);
			// Offsets are stored plus one: in "SELECT a FROM t ORDER BY a" ORDER is at offset 16,
			// so 17 is stored.
			orderBy.setBeginOrderByToken(orderToken.offset + 1);
			do {
				IExprEntity e = expr();
				// Ascending unless DESC is given; ASC is accepted and changes nothing.
				Boolean asc = Boolean.TRUE;
				if (accept(DESC)) asc = Boolean.FALSE;
				else accept(ASC);
				q.addOrderBy(e, asc);
			} while (accept(COMMA));
		}
		query = outer;
		return q;
	}

	private SQLSelect select() throws ParseException {
		Token selectToken = take(SELECT);
		// The select is created under the query in scope, whose declared parameters its
		// expressions may use.
		SQLSelect select = new SQLSelect(query);
		SQLSelectClause selectClause = select.getSelectClause();
		selectClause.setToken(selectToken);
		if (accept(DISTINCT)) select.setDistinct();
		else accept(ALL);
		do {
			IExprEntity e = expr();
			Token aliasToken = null;
			String alias = null;
			// AS is optional: in SELECT a b the identifier b becomes the alias of a, while a
			// keyword after an expression ends the item.
			if (accept(AS) || at(IDENTIFIER) || at(QUOTED_IDENTIFIER)) {
				aliasToken = token;
				alias = name();
			}
			selectClause.addSelectItem(e, alias, aliasToken);
		} while (accept(COMMA));

		if (at(FROM)) {
			SQLFromClause from = select.getFromClause();
			from.setToken(next());
			SQLFromClause.JoinProduct product = joined(from);
			// Comma-separated groups are combined with addJoin over the two products, left to
			// right, and endJoins receives the final product.
			while (accept(COMMA))
				product = from.addJoin(product, joined(from));
			from.endJoins(product);
		}
		if (at(WHERE)) {
			SQLWhereClause where = select.getWhereClause();
			// The condition's text range is kept: for "WHERE x = 1" with WHERE at offset 20 the
			// begin is 21 and the end is 31, just past the 1, taken from last after expr()
			// returns.
			Token whereToken = next();
			where.setToken(whereToken);
			where.setCondition(expr());
			where.setBeginWhereClauseToken(whereToken.offset + 1);
			where.setEndWhereClauseToken(last.offset + last.image.length());
		}
		if (at(GROUP)) {
			SQLGroupByClause groupBy = select.getGroupByClause();
			Token groupToken = next();
			take(BY);
			groupBy.setToken(groupToken);
			// As with ORDER BY, the GROUP keyword's offset is stored plus one.
			groupBy.setBeginGroupByToken(groupToken.offset + 1);
			do {
				groupBy.addGroupBy(expr());
			} while (accept(COMMA));
		}
		if (at(HAVING)) {
			select.getHavingClause().setToken(next());
			select.getHavingClause().setCondition(expr());
		}
		return select;
	}

	/**
	 * Builds a left-deep chain, so a JOIN b JOIN c becomes (a join b) join c. Each round reads an
	 * optional join kind, an algorithm and any number of OPTIONAL and CARDINALITY attributes, then
	 * needs JOIN.
	 */
	private SQLFromClause.JoinProduct joined(SQLFromClause from) throws ParseException {
		SQLFromClause.JoinProduct product = table(from);
		while (true) {
			Token start = token;
			// right is noted before the keywords are consumed, because the accept() chain below
			// does not tell LEFT from RIGHT.
			boolean right = at(RIGHT), outer = false;
			// INNER, or no kind at all, gives an inner join; LEFT or RIGHT, with or without OUTER,
			// gives an outer one.
			if (!accept(INNER) && (accept(LEFT) || accept(RIGHT))) {
				accept(OUTER);
				outer = true;
			}
			int algorithm = NO_ALGORITHM;
			if (accept(MERGE)) algorithm = IJoinOperator.MERGE_JOIN;
			else if (accept(NL)) algorithm = IJoinOperator.NL_JOIN;
			else if (accept(DEPENDENT)) algorithm = IJoinOperator.DEPENDENT_JOIN;
			SQLFromClause.ExplicitJoinAttribute attribute = from.getJoinAttribute();
			while (true) {
				if (accept(OPTIONAL)) {
					attribute.optionalType = accept(LEFT) ? IJoinOperator.IJoinOptOptions.LEFT_OPTIONAL
							: accept(RIGHT) ? IJoinOperator.IJoinOptOptions.RIGHT_OPTIONAL
							: IJoinOperator.IJoinOptOptions.BOTH_OPTIONAL;
				}
				else if (accept(CARDINALITY)) {
					take(LPAREN);
					attribute.l2rcardinality = cardinality();
					take(COMMA);
					attribute.r2lcardinality = cardinality();
					take(RPAREN);
				}
				else break;
			}
			// Without JOIN the chain may end only if this round consumed nothing; LEFT MERGE
			// followed by anything but JOIN is a syntax error.
			if (!at(JOIN)) {
				if (token != start) throw syntaxError();
				return product;
			}
			next();
			SQLFromClause.JoinProduct other = table(from);
			IExprEntity condition = accept(ON) ? expr() : null;
			// Outer codes are the algorithm plus OUTER_OFFSET: LEFT MERGE JOIN stores MERGE_JOIN -
			// 100, and a plain LEFT JOIN stores NO_ALGORITHM - 100.
			attribute.joinAlg = new Integer(outer ? algorithm + OUTER_OFFSET : algorithm);
			// A right join is stored as a left join with the sides swapped, so a one-sided
			// OPTIONAL is mirrored: (3 - t) % 3 maps 1 to 2, 2 to 1 and 0 to 0.
			if (right && attribute.optionalType != IJoinOperator.IJoinOptOptions.BOTH_OPTIONAL)
				attribute.optionalType = (3 - attribute.optionalType) % 3;
			product = right ? from.addJoin(other, product, condition, attribute)
					: from.addJoin(product, other, condition, attribute);
		}
	}

	private int cardinality() throws ParseException {
		Token t = take(INTEGER_LITERAL);
		// INTEGER_LITERAL has no sign, so only the upper bound needs checking.
		int value = Integer.parseInt(t.image);
		if (value > IJoinOperator.IJoinOptOptions.IJoinCardinality.ONE_ONEORMORE)
			throw new ParseException(t, "nie.query.SyntaxError", t.image);
		return value;
	}

	private SQLFromClause.JoinProduct table(SQLFromClause from) throws ParseException {
		Token tableToken = token;
		// A "(" opens a derived table only when SELECT or WITH follows; otherwise it groups joins,
		// as in a JOIN (b JOIN c).
		if (at(LPAREN) && token.next.kind != SELECT && token.next.kind != WITH) {
			next();
			SQLFromClause.JoinProduct product = joined(from);
			take(RPAREN);
			return product;
		}
		SQLQuery derived = null;
		String tableName = null;
		if (accept(LPAREN)) {
			// The derived query gets its own SQLQuery, so its WITH parameters and ORDER BY belong
			// to it alone.
			derived = queryBody(new SQLQuery(errorHandler));
			take(RPAREN);
		}
		else tableName = tableName();
		List params = null;
		// params stays null without brackets, while "[]" gives an empty list, so callers can tell
		// the two apart.
		if (accept(LBRACKET)) {
			params = new ArrayList();
			if (!at(RBRACKET))
				do {
					params.add(expr());
				} while (accept(COMMA));
			take(RBRACKET);
		}
		String alias = accept(AS) || at(IDENTIFIER) || at(QUOTED_IDENTIFIER) ? name() : null;
		return derived != null ? from.addDerivedTable(derived, alias, params, tableToken)
				: from.addPhysicalTable(tableName, alias, params, tableToken);
	}

	/**
	 * A quoted identifier, or a repository path written without spaces from identifiers, numbers,
	 * '.', '/' and '-', such as /Sources/customers.sma.
	 */
	private String tableName() throws ParseException {
		if (at(QUOTED_IDENTIFIER)) return unquote(next().image);
		if (!at(IDENTIFIER) && !at(SLASH) && !at(DOT)) throw syntaxError();
		// Pieces are joined only while each token starts exactly where the previous one ended, so
		// a space ends the name. /Sources/v1.2 scans as SLASH, Sources, SLASH, v1 and the
		// DECIMAL_LITERAL .2, which is why number kinds are accepted.
		StringBuffer name = new StringBuffer(next().image);
		while ((at(IDENTIFIER) || at(SLASH) || at(DOT) || at(MINUS) || at(INTEGER_LITERAL) || at(DECIMAL_LITERAL))
				&& token.offset == last.offset + last.image.length())
			name.append(next().image);
		return name.toString();
	}

	/** A type name: INTEGER, INT, DECIMAL [(p [, s])], DEC, DOUBLE [PRECISION], VARCHAR [(n)], TIMESTAMP, _IO_DATE or another SQL type name. */
	private DataType type() throws ParseException {
		Token t = next();
		// Any token is taken as the type name and looked up by its image; the DATE keyword is
		// looked up under SQLDomain.date instead.
		DataType dt = SQLDomain.DOMAIN.getDataType(t.kind == DATE ? SQLDomain.date : t.image);
		if (t.kind == DOUBLE) accept(PRECISION);
		if (dt == null || dt.equals(SQLDomain.DT_UNKNOWN))
			throw new ParseException(t, "nie.query.UnknownDataType", t.image);
		// Only DECIMAL and VARCHAR take a size: DECIMAL(10, 2) gives precision 10 and scale 2, and
		// DECIMAL(10) gives scale 0.
		if (at(LPAREN) && (dt.equals(SQLDomain.DT_DECIMAL) || dt.equals(SQLDomain.DT_VARCHAR))) {
			next();
			int size = Integer.parseInt(take(INTEGER_LITERAL).image);
			int scale = accept(COMMA) ? Integer.parseInt(take(INTEGER_LITERAL).image) : 0;
			take(RPAREN);
			IFacets facets = dt.equals(SQLDomain.DT_DECIMAL) ? (IFacets) new SQLCommon.DecimalFacets(size, scale)
					: new SQLCommon.StringFacets(size);
			dt = SQLDomain.DOMAIN.getDataType(dt.getName(), facets);
		}
		return dt;
	}

	/*=======================================================================
	 * Expressions.
	 *=======================================================================*/

	private IExprEntity expr() throws ParseException {
		// Each level binds tighter than the one before: expr (OR), and, not, predicate, additive,
		// multiplicative, unary, postfix, primary. OR and AND build fixed Expr nodes that fold to
		// the left, so a OR b OR c is OR(OR(a, b), c).
		IExprEntity e = and();
		while (at(OR)) {
			Token t = next();
			e = map(new Expr(SQLDomain.FN_OR, e, and()), t);
		}
		return e;
	}

	private IExprEntity and() throws ParseException {
		IExprEntity e = not();
		while (at(AND)) {
			Token t = next();
			e = map(new Expr(SQLDomain.FN_AND, e, not()), t);
		}
		return e;
	}

	private IExprEntity not() throws ParseException {
		// NOT binds looser than comparisons, so NOT a = b negates the whole comparison, and NOT
		// NOT a nests two negations.
		if (!at(NOT)) return predicate();
		Token t = next();
		return map(new Expr(SQLDomain.FN_NOT, not()), t);
	}

	private IExprEntity predicate() throws ParseException {
		Token start = token;
		if (accept(EXISTS)) return call("EXISTS", list(subQuery()), start);
		IExprEntity left = additive();
		// At most one comparison is read, with additive operands on both sides.
		if (at(EQ) || at(NE) || at(LT) || at(LE) || at(GT) || at(GE)) {
			Token op = next();
			// With ANY or ALL the function name joins operator and keyword, such as "=ANY" or
			// "<ALL", and the right side must be a subquery.
			if (at(ANY) || at(ALL))
				return call(op.image + next().image.toUpperCase(), list(left, subQuery()), op);
			return call(op.image, list(left, additive()), op);
		}
		if (at(IS)) {
			Token op = next();
			boolean negate = accept(NOT);
			take(NULL);
			// The name comes from the INTEGER overload, and call() collects every overload listed
			// under that name, so the operand's type picks one at resolution; IS NOT NULL wraps
			// the call in NOT.
			IExprEntity e = call(SQLDomain.DOMAIN.getISNULLFunction(SQLDomain.DT_INTEGER).getName(), list(left), op);
			return negate ? map(new Expr(SQLDomain.FN_NOT, e), op) : e;
		}
		// A NOT here must be followed by BETWEEN, LIKE or IN, and the negation wraps the whole
		// predicate.
		boolean negate = accept(NOT);
		Token op = token;
		IExprEntity e;
		if (accept(BETWEEN)) {
			IExprEntity low = additive();
			take(AND);
			e = call("BETWEEN", list(left, low, additive()), op);
		}
		else if (accept(LIKE)) {
			List operands = list(left, additive());
			// With ESCAPE the call has three operands, so only three-operand LIKE overloads are
			// candidates.
			if (accept(ESCAPE)) operands.add(additive());
			e = call("LIKE", operands, op);
		}
		else if (at(IN)) {
			next();
			// A value list becomes a chain of equalities sharing the left operand: x IN (1, 2, 3)
			// is OR(OR(x = 1, x = 2), x = 3), each part mapped to its item's token.
			if (at(LPAREN) && token.next.kind == SELECT) e = call("IN", list(left, subQuery()), op);
			else {
				take(LPAREN);
				e = null;
				do {
					Token itemToken = token;
					IExprEntity eq = call("=", list(left, additive()), itemToken);
					e = e == null ? eq : map(new Expr(SQLDomain.FN_OR, e, eq), itemToken);
				} while (accept(COMMA));
				take(RPAREN);
			}
		}
		else if (negate) throw syntaxError();
		else return left;
		return negate ? map(new Expr(SQLDomain.FN_NOT, e), op) : e;
	}

	private IExprEntity additive() throws ParseException {
		IExprEntity e = multiplicative();
		while (at(PLUS) || at(MINUS) || at(CONCAT)) {
			Token op = next();
			// +, - and || share one level and fold to the left; the operator's image is the
			// function name.
			e = call(op.image, list(e, multiplicative()), op);
		}
		return e;
	}

	private IExprEntity multiplicative() throws ParseException {
		IExprEntity e = unary();
		while (at(STAR) || at(SLASH)) {
			Token op = next();
			e = call(op.image, list(e, unary()), op);
		}
		return e;
	}

	private IExprEntity unary() throws ParseException {
		if (!at(PLUS) && !at(MINUS)) return postfix();
		Token op = next();
		IExprEntity e = unary();
		// A sign on a numeric literal is folded into it: -5 is the Integer literal -5 mapped to
		// the sign, and +5 returns the literal as is. -2147483648 becomes a decimal literal, since
		// its digits overflow int in number() and the BigDecimal is negated.
		if (e instanceof Literal && ((Literal) e).getValue() instanceof Number) {
			Literal l = (Literal) e;
			if (op.kind == PLUS) return e;
			Object v = l.getValue();
			v = v instanceof Integer ? (Object) new Integer(-((Integer) v).intValue())
					: v instanceof Double ? (Object) new Double(-((Double) v).doubleValue()) : ((BigDecimal) v).negate();
			return map(new Literal(l.getDataType(), v), op);
		}
		// On anything else the sign is a one-operand call of "+" or "-".
		return call(op.image, list(e), op);
	}

	private IExprEntity postfix() throws ParseException {
		IExprEntity e = primary();
		// "::" is two COLON tokens in a row, and casts chain: x::DECIMAL(10, 2)::VARCHAR casts
		// twice.
		while (at(COLON) && token.next.kind == COLON) {
			Token op = next();
			next();
			e = cast(e, type(), op);
		}
		return e;
	}

	private IExprEntity primary() throws ParseException {
		Token t = token;
		switch (t.kind) {
		case INTEGER_LITERAL:
		case DECIMAL_LITERAL:
		case FLOAT_LITERAL:
			next();
			return map(number(t), t);
		case CHAR_LITERAL:
			next();
			return map(new Literal(SQLDomain.DT_VARCHAR, unquote(t.image)), t);
		case TRUE:
		case FALSE:
			next();
			return map(new Literal(SQLDomain.DT_BOOLEAN, t.kind == TRUE), t);
		case NULL:
			next();
			return map(new Literal(SQLDomain.DT_UNKNOWN, Domain.NULL_VALUE), t);
		case TIMESTAMP:
		case DATE:
			next();
			Token value = take(CHAR_LITERAL);
			// DATE and TIMESTAMP literals share the timestamp parser, so a DATE literal may carry
			// a time too; only the data type differs.
			return map(new Literal(t.kind == DATE ? SQLDomain.DT_DATE : SQLDomain.DT_TIMESTAMP, timestamp(value)), t);
		case COLON:
			next();
			String name = name();
			// The parameter must be declared in the WITH list of the query in scope, looked up by
			// a CaseInsensitiveString of the name; an undeclared one is reported at its name
			// token.
			Param param = query.getMatchingParam(new Param(SQLDomain.DT_UNKNOWN, new CaseInsensitiveString(name)));
			if (param == null) throw new ParseException(last, "nie.query.UndeclaredParameter", name);
			return map(param, t);
		case LPAREN:
			// A "(" starting a SELECT is a scalar subquery; any other "(" only groups and adds no
			// node of its own.
			if (t.next.kind == SELECT) return subQuery();
			next();
			IExprEntity e = expr();
			take(RPAREN);
			return e;
		case CASE:
			return caseExpr();
		case CAST:
			next();
			take(LPAREN);
			IExprEntity operand = expr();
			take(AS);
			DataType dt = type();
			take(RPAREN);
			return cast(operand, dt, t);
		// These keywords are also function names, so COUNT(...) and LEFT(...) parse as calls.
		case COUNT: case SUM: case AVG: case MIN: case MAX: case LEFT: case RIGHT:
			return function();
		case IDENTIFIER:
		case QUOTED_IDENTIFIER:
			// An unquoted identifier followed by "(" is a call; a quoted identifier is always a
			// column reference, written column or range.column.
			if (t.kind == IDENTIFIER && t.next.kind == LPAREN) return function();
			String first = name();
			if (!accept(DOT)) return map(new SQLColumnRef(null, first), t);
			return map(new SQLColumnRef(first, name()), t);
		default:
			throw syntaxError();
		}
	}

	private IExprEntity function() throws ParseException {
		Token nameToken = next();
		take(LPAREN);
		List args = new ArrayList();
		// COUNT(*) has no operands, so call() keeps only zero-operand COUNT overloads.
		if (nameToken.kind == COUNT && accept(STAR)) {
			// COUNT(*) has no operands
		}
		else if (!at(RPAREN)) {
			Token distinct = token;
			boolean isDistinct = accept(DISTINCT);
			if (!isDistinct) accept(ALL);
			do {
				args.add(expr());
			} while (accept(COMMA));
			// DISTINCT wraps only the first argument: COUNT(DISTINCT x) becomes
			// COUNT(#DISTINCT(x)), with #DISTINCT mapped to the DISTINCT token. ALL is accepted
			// and leaves no node.
			if (isDistinct) args.set(0, call("#DISTINCT", list((IExprEntity) args.get(0)), distinct));
		}
		take(RPAREN);
		return call(nameToken.image, args, nameToken);
	}

	/** CASE [operand] WHEN a THEN b ... [ELSE c] END, as nested WHEN(condition, value, else) calls. */
	private IExprEntity caseExpr() throws ParseException {
		Token caseToken = take(CASE);
		// With an operand, each WHEN value is compared to it by an "=" call, and the same operand
		// entity appears in every comparison.
		IExprEntity operand = at(WHEN) ? null : expr();
		List whens = new ArrayList();
		do {
			Token whenToken = take(WHEN);
			IExprEntity condition = expr();
			if (operand != null) condition = call("=", list(operand, condition), whenToken);
			take(THEN);
			whens.add(new Object[] { whenToken, condition, expr() });
		} while (at(WHEN));
		// A missing ELSE yields a NULL literal of unknown type.
		IExprEntity result = accept(ELSE) ? expr() : map(new Literal(SQLDomain.DT_UNKNOWN, Domain.NULL_VALUE), caseToken);
		take(END);
		// Built from the last WHEN backwards, so the first WHEN is outermost: CASE WHEN a THEN 1
		// WHEN b THEN 2 ELSE 3 END becomes WHEN(a, 1, WHEN(b, 2, 3)).
		for (int i = whens.size() - 1; i >= 0; i--) {
			Object[] when = (Object[]) whens.get(i);
			result = call("WHEN", list((IExprEntity) when[1], (IExprEntity) when[2], result), (Token) when[0]);
		}
		// The outermost call is mapped to the CASE token in addition to the first WHEN token.
		map(result, caseToken);
		return result;
	}

	/** '(' select {UNION select} [OPTION [(] SINGLE EXEC [)]] ')' */
	private SQLSubQuery subQuery() throws ParseException {
		Token t = take(LPAREN);
		// The subquery is created under the query in scope, so the enclosing query's parameters
		// stay usable inside; no WITH or ORDER BY is read here.
		SQLSubQuery subQuery = new SQLSubQuery(query);
		subQuery.addSelect(select());
		while (accept(UNION)) {
			accept(ALL);
			subQuery.addSelect(select());
		}
		// SINGLE EXEC arrives as the one SINGLE_EXEC token built by scan(), and the parentheses
		// around it are optional.
		if (accept(OPTION)) {
			boolean paren = accept(LPAREN);
			take(SINGLE_EXEC);
			if (paren) take(RPAREN);
			subQuery.addJoinOption(IJoinOperator.OPTION_PULL_DEP_JOIN_CONDITIONS);
		}
		take(RPAREN);
		map(subQuery, t);
		return subQuery;
	}

	/**
	 * A call of every overload of name that takes as many operands as given; resolution later
	 * keeps the overload that fits the operand types best.
	 */
	private IExprEntity call(String name, List operands, Token t) throws ParseException {
		// Overloads are chosen by operand count alone: a binary "-" gets every two-operand "-", a
		// unary one every one-operand "-". If none has that count, the error names the function
		// and the count.
		List functions = SQLDomain.DOMAIN.getFunctions(name, null);
		Switch sw = new Switch(SQLDomain.DOMAIN, operands);
		for (int i = 0; i < functions.size(); i++) {
			Function fn = (Function) functions.get(i);
			if (fn.getParamTypes().length == operands.size())
				sw.addAlternative(new Expr(fn, ExprUtil.makeRefs(fn)));
		}
		if (sw.getAlternatives().isEmpty())
			throw new ParseException(t, "nie.query.UnknownFunction", name, String.valueOf(operands.size()));
		return map(sw, t);
	}

	/**
	 * An explicit cast. A literal is cast at once. Otherwise the operand type is known only after
	 * resolution, so the cast is a switch over the cast functions from each type that can be cast
	 * to dt; they share the extra operands (precision and scale, or length) of the first one.
	 */
	private IExprEntity cast(IExprEntity operand, DataType dt, Token t) throws ParseException {
		// A NULL literal becomes a NULL literal of dt with no cast call; another literal with no
		// cast but already of type dt is returned unchanged.
		if (operand instanceof Literal) {
			if (operand.getDataType().equals(SQLDomain.DT_UNKNOWN))
				return map(new Literal(dt, Domain.NULL_VALUE), t);
			Expr e = SQLDomain.DOMAIN.getCastExpr(operand, dt, true);
			if (e != null) return map(e, t);
			if (operand.getDataType().equals(dt)) return operand;
			throw new ParseException(t, "nie.query.InvalidCast", operand.getDataType().getName(), dt.getName());
		}
		Switch sw = new Switch(SQLDomain.DOMAIN);
		sw.addOperand(operand);
		// Each scalar type is probed with a NULL literal of that type to find its cast to dt.
		for (int i = 0; i < SCALAR_TYPES.length; i++) {
			Expr castExpr = SQLDomain.DOMAIN.getCastExpr(new Literal(SCALAR_TYPES[i], Domain.NULL_VALUE), dt, true);
			if (castExpr == null) continue;
			int n = castExpr.getFunction().getParamTypes().length;
			// The first cast found fixes the extra operands, which are added to the switch once; a
			// later cast is kept only if it has as many operands, with the same extra types.
			if (sw.getAlternatives().isEmpty())
				for (int j = 1; j < n; j++) sw.addOperand(castExpr.getOperand(j));
			else if (n != sw.getOperands().size()) continue;
			boolean sameExtras = true;
			for (int j = 1; j < n; j++)
				sameExtras &= castExpr.getOperand(j).getDataType().equals(sw.getOperand(j).getDataType());
			if (sameExtras) sw.addAlternative(new Expr(castExpr.getFunction(), ExprUtil.makeRefs(castExpr.getFunction())));
		}
		if (sw.getAlternatives().isEmpty()) throw new ParseException(t, "nie.query.InvalidCast", "", dt.getName());
		return map(sw, t);
	}

	private Literal number(Token t) throws ParseException {
		// FLOAT_LITERAL gives a double and DECIMAL_LITERAL a BigDecimal, so 1.5 is a decimal and
		// 1.5e0 a double; an INTEGER_LITERAL that overflows int, such as 3000000000, falls through
		// to a decimal.
		if (t.kind == FLOAT_LITERAL) return new Literal(SQLDomain.DT_DOUBLE, Double.parseDouble(t.image));
		if (t.kind == INTEGER_LITERAL) {
			try {
				return new Literal(SQLDomain.DT_INTEGER, Integer.parseInt(t.image));
			}
			catch (NumberFormatException tooLarge) {
				// falls through to a decimal literal
			}
		}
		return new Literal(SQLDomain.DT_DECIMAL, new BigDecimal(t.image));
	}

	/** Reads yyyy-mm-dd [hh:mm:ss[.fff]]. */
	private Date timestamp(Token t) throws ParseException {
		String s = unquote(t.image).trim();
		// Patterns run from most to least precise, strict parsing rejects out-of-range fields, and
		// the whole trimmed text must be consumed; without the index check the date-only pattern
		// would accept a full timestamp by stopping after its date part.
		String[] patterns = { "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" };
		for (int i = 0; i < patterns.length; i++) {
			SimpleDateFormat format = new SimpleDateFormat(patterns[i]);
			format.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date d = format.parse(s, position);
			if (d != null && position.getIndex() == s.length()) return d;
		}
		throw new ParseException(t, "nie.query.BadTimestampLiteral", t.image);
	}

	private static List list(IExprEntity... operands) {
		// Returns a growable ArrayList, since predicate() adds the ESCAPE operand to one.
		List result = new ArrayList();
		for (int i = 0; i < operands.length; i++) result.add(operands[i]);
		return result;
	}
}
