/*
 * Declares a type with no fields or methods; instances hold nothing.
 */
package andr.album.bean;

public class UserFollowGroup {

}
