/* Stand-in for the Weipass POS SDK: the service manager handle, a type only. */
package cn.weipass.pos.sdk;

/**
 * No members are used.
 */
public class ServiceManager {
}
