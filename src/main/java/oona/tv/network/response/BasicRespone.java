/*
 * Adds no fields, so parsing fills only the inherited envelope values.
 */
package oona.tv.network.response;

public final class BasicRespone extends BaseResponse {
}
