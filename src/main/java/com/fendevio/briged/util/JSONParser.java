/*
 * Declares JSONParser, an empty public class with no members.
 */
package com.fendevio.briged.util;

public class JSONParser {
}
