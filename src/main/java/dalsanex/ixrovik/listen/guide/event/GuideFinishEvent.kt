package dalsanex.ixrovik.listen.guide.event

/**
 * 兴趣引导完成：引导流程中的页面收到后关闭自己
 */
class GuideFinishEvent
