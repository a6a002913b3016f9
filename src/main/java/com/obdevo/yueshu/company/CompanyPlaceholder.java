/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.obdevo.yueshu.company;

public class CompanyPlaceholder {
}
