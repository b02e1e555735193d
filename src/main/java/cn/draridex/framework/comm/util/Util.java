package cn.draridex.framework.comm.util;

/**
 * 与 cn.draridex.framework.util.Util 相同的工具方法
 */
public class Util extends cn.draridex.framework.util.Util {
}
