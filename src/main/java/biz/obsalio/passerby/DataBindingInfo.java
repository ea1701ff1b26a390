/*
 * Declares an empty public class whose body holds no members.
 */
package biz.obsalio.passerby;

public class DataBindingInfo {
}
