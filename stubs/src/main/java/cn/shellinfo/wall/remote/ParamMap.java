/* Stand-in for the shellinfo remote library: ParamMap is only a type that BaseBean names. */
package cn.shellinfo.wall.remote;

/**
 * Server parameter map; no members are used.
 */
public class ParamMap {
}
