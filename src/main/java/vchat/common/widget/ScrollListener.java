package vchat.common.widget;

/**
 * 用作滚动监听
 */
public interface ScrollListener {
  //滚动事件
  void onScroll(int distance);

  //在最下面
  void onScrollAtBottom(boolean scrollToBottom);

  //在最上面
  void onScrollAtTop(boolean scrollToTop);
}
