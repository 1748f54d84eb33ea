/* Stand-in for the Weipass POS SDK: the scanner handle, a type only. */
package cn.weipass.pos.sdk;

/**
 * No members are used.
 */
public class Scanner {
}
