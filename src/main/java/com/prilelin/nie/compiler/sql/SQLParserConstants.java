package com.prilelin.nie.compiler.sql;

/**
 * Token literal values and constants.
 */
public interface SQLParserConstants {

    /** End of File. */
    int EOF = 0;
    /** RegularExpression ID. */
    int SPACE = 1;
    /** RegularExpression ID. */
    int PRAGMA_SPACE = 2;
    /** RegularExpression ID. */
    int EOL = 3;
    /** RegularExpression ID. */
    int ALL = 4;
    /** RegularExpression ID. */
    int AND = 5;
    /** RegularExpression ID. */
    int ANY = 6;
    /** RegularExpression ID. */
    int AS = 7;
    /** RegularExpression ID. */
    int ASC = 8;
    /** RegularExpression ID. */
    int AVG = 9;
    /** RegularExpression ID. */
    int BETWEEN = 10;
    /** RegularExpression ID. */
    int BY = 11;
    /** RegularExpression ID. */
    int CARDINALITY = 12;
    /** RegularExpression ID. */
    int CASE = 13;
    /** RegularExpression ID. */
    int CAST = 14;
    /** RegularExpression ID. */
    int COUNT = 15;
    /** RegularExpression ID. */
    int DECIMAL = 16;
    /** RegularExpression ID. */
    int DEC = 17;
    /** RegularExpression ID. */
    int DESC = 18;
    /** RegularExpression ID. */
    int DISTINCT = 19;
    /** RegularExpression ID. */
    int DOT = 20;
    /** RegularExpression ID. */
    int DOUBLE = 21;
    /** RegularExpression ID. */
    int ELSE = 22;
    /** RegularExpression ID. */
    int END = 23;
    /** RegularExpression ID. */
    int ESCAPE = 24;
    /** RegularExpression ID. */
    int EXISTS = 25;
    /** RegularExpression ID. */
    int FALSE = 26;
    /** RegularExpression ID. */
    int FROM = 27;
    /** RegularExpression ID. */
    int GROUP = 28;
    /** RegularExpression ID. */
    int HAVING = 29;
    /** RegularExpression ID. */
    int IN = 30;
    /** RegularExpression ID. */
    int INT = 31;
    /** RegularExpression ID. */
    int INTEGER = 32;
    /** RegularExpression ID. */
    int IS = 33;
    /** RegularExpression ID. */
    int LIKE = 34;
    /** RegularExpression ID. */
    int MAX = 35;
    /** RegularExpression ID. */
    int MIN = 36;
    /** RegularExpression ID. */
    int NOT = 37;
    /** RegularExpression ID. */
    int NULL = 38;
    /** RegularExpression ID. */
    int OPTIONAL = 39;
    /** RegularExpression ID. */
    int OR = 40;
    /** RegularExpression ID. */
    int ORDER = 41;
    /** RegularExpression ID. */
    int PRAGMA = 42;
    /** RegularExpression ID. */
    int PRECISION = 43;
    /** RegularExpression ID. */
    int RIGHT = 44;
    /** RegularExpression ID. */
    int SELECT = 45;
    /** RegularExpression ID. */
    int SUM = 46;
    /** RegularExpression ID. */
    int THEN = 47;
    /** RegularExpression ID. */
    int TIMESTAMP = 48;
    /** RegularExpression ID. */
    int DATE = 49;
    /** RegularExpression ID. */
    int TRUE = 50;
    /** RegularExpression ID. */
    int UNION = 51;
    /** RegularExpression ID. */
    int VARCHAR = 52;
    /** RegularExpression ID. */
    int WHEN = 53;
    /** RegularExpression ID. */
    int WITH = 54;
    /** RegularExpression ID. */
    int WHERE = 55;
    /** RegularExpression ID. */
    int JOIN = 56;
    /** RegularExpression ID. */
    int LEFT = 57;
    /** RegularExpression ID. */
    int OUTER = 58;
    /** RegularExpression ID. */
    int MERGE = 59;
    /** RegularExpression ID. */
    int INNER = 60;
    /** RegularExpression ID. */
    int DEPENDENT = 61;
    /** RegularExpression ID. */
    int NL = 62;
    /** RegularExpression ID. */
    int ON = 63;
    /** RegularExpression ID. */
    int ASSIGN = 64;
    /** RegularExpression ID. */
    int OPTION = 65;
    /** RegularExpression ID. */
    int SINGLE_EXEC = 66;
    /** RegularExpression ID. */
    int COLON = 67;
    /** RegularExpression ID. */
    int COMMA = 68;
    /** RegularExpression ID. */
    int EQ = 69;
    /** RegularExpression ID. */
    int LT = 70;
    /** RegularExpression ID. */
    int LE = 71;
    /** RegularExpression ID. */
    int GT = 72;
    /** RegularExpression ID. */
    int GE = 73;
    /** RegularExpression ID. */
    int NE = 74;
    /** RegularExpression ID. */
    int LBRACKET = 75;
    /** RegularExpression ID. */
    int RBRACKET = 76;
    /** RegularExpression ID. */
    int LPAREN = 77;
    /** RegularExpression ID. */
    int RPAREN = 78;
    /** RegularExpression ID. */
    int LBRACE = 79;
    /** RegularExpression ID. */
    int RBRACE = 80;
    /** RegularExpression ID. */
    int PLUS = 81;
    /** RegularExpression ID. */
    int MINUS = 82;
    /** RegularExpression ID. */
    int STAR = 83;
    /** RegularExpression ID. */
    int SLASH = 84;
    /** RegularExpression ID. */
    int CONCAT = 85;
    /** RegularExpression ID. */
    int INTEGER_LITERAL = 86;
    /** RegularExpression ID. */
    int DECIMAL_LITERAL = 87;
    /** RegularExpression ID. */
    int FLOAT_LITERAL = 88;
    /** RegularExpression ID. */
    int DIGIT = 89;
    /** RegularExpression ID. */
    int DIGITS = 90;
    /** RegularExpression ID. */
    int LINE_COMMENT = 91;
    /** RegularExpression ID. */
    int MULTI_LINE_COMMENT = 92;
    /** RegularExpression ID. */
    int IDENTIFIER = 93;
    /** RegularExpression ID. */
    int IDENTIFIER_START = 94;
    /** RegularExpression ID. */
    int IDENTIFIER_EXTEND = 95;
    /** RegularExpression ID. */
    int DIGITS2 = 96;
    /** RegularExpression ID. */
    int DIGITS4 = 97;
    /** RegularExpression ID. */
    int DIGITS1_3 = 98;
    /** RegularExpression ID. */
    int TIMESTAMP_LITERAL = 99;
    /** RegularExpression ID. */
    int BadTimestampLiteral = 100;
    /** RegularExpression ID. */
    int DATE_LITERAL = 101;
    /** RegularExpression ID. */
    int ESCAPE_APOS = 102;
    /** RegularExpression ID. */
    int CHAR_LITERAL = 103;
    /** RegularExpression ID. */
    int ESCAPE_QUOTE = 104;
    /** RegularExpression ID. */
    int QUOTED_IDENTIFIER = 105;
    /** RegularExpression ID. */
    int UnterminatedString = 106;
    /** RegularExpression ID. */
    int QMARK = 107;
    /** RegularExpression ID. */
    int IdentifierStart = 108;
    /** RegularExpression ID. */
    int IdentifierExtend = 109;
    /** RegularExpression ID. */
    int SPECIAL_CHARS = 110;
    /** RegularExpression ID. */
    int Digit = 111;
    /** RegularExpression ID. */
    int Lu = 112;
    /** RegularExpression ID. */
    int Ll = 113;
    /** RegularExpression ID. */
    int Lt = 114;
    /** RegularExpression ID. */
    int Lm = 115;
    /** RegularExpression ID. */
    int Lo = 116;
    /** RegularExpression ID. */
    int Mn = 117;
    /** RegularExpression ID. */
    int Mc = 118;
    /** RegularExpression ID. */
    int Nd = 119;
    /** RegularExpression ID. */
    int Nl = 120;
    /** RegularExpression ID. */
    int Pc = 121;
    /** RegularExpression ID. */
    int Cf = 122;
    /** RegularExpression ID. */
    int NO_MATCH = 123;

    /** Lexical state. */
    int DEFAULT = 0;
    /** Lexical state. */
    int IN_FROM_CLAUSE = 1;
    /** Lexical state. */
    int IN_PRAGMA = 2;

    /** Literal token values. */
    String[] tokenImage = {
        "<EOF>",
        "<SPACE>",
        "<PRAGMA_SPACE>",
        "<EOL>",
        "\"ALL\"",
        "\"AND\"",
        "\"ANY\"",
        "\"AS\"",
        "\"ASC\"",
        "\"AVG\"",
        "\"BETWEEN\"",
        "\"BY\"",
        "\"CARDINALITY\"",
        "\"CASE\"",
        "\"CAST\"",
        "\"COUNT\"",
        "\"DECIMAL\"",
        "\"DEC\"",
        "\"DESC\"",
        "\"DISTINCT\"",
        "\".\"",
        "\"DOUBLE\"",
        "\"ELSE\"",
        "\"END\"",
        "\"ESCAPE\"",
        "\"EXISTS\"",
        "\"FALSE\"",
        "\"FROM\"",
        "\"GROUP\"",
        "\"HAVING\"",
        "\"IN\"",
        "\"INT\"",
        "\"INTEGER\"",
        "\"IS\"",
        "\"LIKE\"",
        "\"MAX\"",
        "\"MIN\"",
        "\"NOT\"",
        "\"NULL\"",
        "\"OPTIONAL\"",
        "\"OR\"",
        "\"ORDER\"",
        "\"PRAGMA\"",
        "\"PRECISION\"",
        "\"RIGHT\"",
        "\"SELECT\"",
        "\"SUM\"",
        "\"THEN\"",
        "\"TIMESTAMP\"",
        "\"_IO_DATE\"",
        "\"TRUE\"",
        "\"UNION\"",
        "\"VARCHAR\"",
        "\"WHEN\"",
        "\"WITH\"",
        "\"WHERE\"",
        "\"JOIN\"",
        "\"LEFT\"",
        "\"OUTER\"",
        "\"MERGE\"",
        "\"INNER\"",
        "\"DEPENDENT\"",
        "\"NL\"",
        "\"ON\"",
        "\":=\"",
        "\"OPTION\"",
        "\"SINGLE EXEC\"",
        "\":\"",
        "\",\"",
        "\"=\"",
        "\"<\"",
        "\"<=\"",
        "\">\"",
        "\">=\"",
        "\"<>\"",
        "\"[\"",
        "\"]\"",
        "\"(\"",
        "\")\"",
        "\"{\"",
        "\"}\"",
        "\"+\"",
        "\"-\"",
        "\"*\"",
        "\"/\"",
        "\"||\"",
        "<INTEGER_LITERAL>",
        "<DECIMAL_LITERAL>",
        "<FLOAT_LITERAL>",
        "<DIGIT>",
        "<DIGITS>",
        "<LINE_COMMENT>",
        "<MULTI_LINE_COMMENT>",
        "<IDENTIFIER>",
        "<IDENTIFIER_START>",
        "<IDENTIFIER_EXTEND>",
        "<DIGITS2>",
        "<DIGITS4>",
        "<DIGITS1_3>",
        "<TIMESTAMP_LITERAL>",
        "<BadTimestampLiteral>",
        "<DATE_LITERAL>",
        "\"\\\'\\\'\"",
        "<CHAR_LITERAL>",
        "\"\\\"\\\"\"",
        "<QUOTED_IDENTIFIER>",
        "<UnterminatedString>",
        "\"?\"",
        "<IdentifierStart>",
        "<IdentifierExtend>",
        "<SPECIAL_CHARS>",
        "<Digit>",
        "<Lu>",
        "<Ll>",
        "<Lt>",
        "<Lm>",
        "<Lo>",
        "<Mn>",
        "<Mc>",
        "<Nd>",
        "<Nl>",
        "<Pc>",
        "<Cf>",
        "<NO_MATCH>",
    };

}
