/* Stand-in for the Weipass POS SDK: the sonar handle, a type only. */
package cn.weipass.pos.sdk;

/**
 * No members are used.
 */
public class Sonar {
}
