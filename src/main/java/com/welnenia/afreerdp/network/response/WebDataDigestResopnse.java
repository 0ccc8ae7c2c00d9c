/*
 * Declares an empty class with no fields, methods or data.
 */
package com.welnenia.afreerdp.network.response;

public class WebDataDigestResopnse
{
}
