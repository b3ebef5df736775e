// Stand-in for FunDapter's BooleanExtractor (com.amigold.fundapter, not served): a yes/no about an item.
package com.amigold.fundapter.extractors;

public interface BooleanExtractor<T> {
    boolean getBooleanValue(T item, int position);
}
