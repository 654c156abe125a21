// Stand-in for the Bmob SDK's BmobCallback: the listener a query hands its answer to.
package cn.bmob.v3.listener;

public abstract class BmobCallback {
}
