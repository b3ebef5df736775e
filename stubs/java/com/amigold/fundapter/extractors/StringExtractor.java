// Stand-in for FunDapter's StringExtractor (com.amigold.fundapter, not served): the text of a field of an item.
package com.amigold.fundapter.extractors;

public interface StringExtractor<T> {
    String getStringValue(T item, int position);
}
