/*
 * Empty marker type for reply objects; SpecialSubListResponseData implements it with nothing to
 * supply.
 */
package com.elrimex.fleamarket.communication.data;

public interface IResponseData {
}
