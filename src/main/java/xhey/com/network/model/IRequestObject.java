package xhey.com.network.model;

/**
 * Marks an object that is sent as a part of a request's body.
 */
public interface IRequestObject {
}
