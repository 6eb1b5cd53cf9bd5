// Stand-in for cn.wandersnail.commons.base.interfaces.IText (the maker's commons library, served by no
// registry): something that supplies its own display text.
package cn.wandersnail.commons.base.interfaces;

public interface IText {
    String getText();
}
