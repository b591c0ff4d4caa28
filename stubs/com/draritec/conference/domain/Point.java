/*
 * STAND-IN: a data bean of the data-conference engine (com.draritec.conference, not served by any
 * registry): only the members the conference library uses.
 */
package com.draritec.conference.domain;

/** A point of a text annotation (no member is used). */
public class Point {
}
