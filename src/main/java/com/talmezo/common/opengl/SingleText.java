/*
 * Declares an empty class with no fields or methods.
 */
package com.talmezo.common.opengl;

public class SingleText
{
}
