/*
 * Declares ProfileModel, an empty public class with no members.
 */
package com.fendevio.briged;

public class ProfileModel {
}
