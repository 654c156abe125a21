// Stand-in for the Bmob SDK's BmobDialogButtonListener: the update dialog's buttons (6 download, 8 close).
package cn.bmob.v3.listener;

public interface BmobDialogButtonListener {
  void onClick(int status);
}
