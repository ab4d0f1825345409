/*
 * Empty marker type that declares no methods, so implementing it adds no behaviour.
 */
package com.elrimex.fleamarket.communication.data;

public interface IRequestData {
}
