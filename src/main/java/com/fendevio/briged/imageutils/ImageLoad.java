/*
 * Declares ImageLoad, an empty public class with no members.
 */
package com.fendevio.briged.imageutils;

public class ImageLoad {
}
