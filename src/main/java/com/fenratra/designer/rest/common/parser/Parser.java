package com.fenratra.designer.rest.common.parser;

import com.fenratra.designer.rest.common.exception.RestException;

/**
 * A parser parses a character sequence and returns the data type specified by the return type.
 * <P>
 * If the character sequence is illegal, the parser throws an exception.
 * <P>
 * It has a functional interface and can be converted from lambdas and method references.
 * <B>e.g.</B> parsers for Integer, Double and Boolean are defined as follows.
 * <PRE>
 * public static final Parser&LT;Integer&GT; PARSE_INT		= Integer::parseInt;
 * public static final Parser&LT;Double&GT;  PARSE_DOUBLE	= Double::parseDouble;
 * public static final Parser&LT;Boolean&GT; PARSE_BOOLEAN	= Boolean::parseBoolean;
 * </PRE>
 */
@FunctionalInterface
public interface Parser<T> {

	/**
	 * Parses the given character sequence and returns the specified data type.
	 * @param s	A character sequence string
	 * @return	Parsed data
	 * @throws RestException	An exception is thrown when parsing fails.
	 */
	T parse(String s) throws RestException;

}
