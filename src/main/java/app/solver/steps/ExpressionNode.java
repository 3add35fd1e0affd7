package app.solver.steps;

import java.util.ArrayList;
import kotlin.jvm.internal.DefaultConstructorMarker;

/** Simplified AST node. */
public final class ExpressionNode {

  /** Used to determine the action to be taken. */
  public NodeType type;

  /** Character held by this node. */
  public Character value;

  public ArrayList<ExpressionNode> children = new ArrayList<>();

  /** Whether this node is a function call. */
  public boolean isCall;

  /** Whether brackets enclosing the whole text were stripped. */
  public boolean hasBrackets;

  /** String representation of the node. */
  public String label;

  public ExpressionNode() {
    this(null);
  }

  public ExpressionNode(Character value) {
    this.value = value;
  }

  public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {}
  }

  public static final Companion companion = new Companion(null);

  /** Kind of operation of the node. */
  public enum NodeType {
    // a + b
    ADD,

    // a * b
    MUL,

    // a^b
    POW
  }

  /** {@link NodeType}'s constants under the name the parser uses. */
  public static final class Type {
    public static final NodeType ADD = NodeType.ADD;
    public static final NodeType MUL = NodeType.MUL;
    public static final NodeType POW = NodeType.POW;

    private Type() {}
  }

  public final String getLabel() {
    return label;
  }

  public final String getText() {
    return label;
  }

  public final void setText(String text) {
    label = text;
  }

  public final ArrayList<ExpressionNode> getChildNodes() {
    return children;
  }

  /**
   * Format the node in the form of:
   *
   * <pre>
   * |- {@literal <label> (type) value isCall?}
   *  |- {@literal <children>}
   * </pre>
   *
   * @param prefix to add in before each child in the recursion
   */
  public final String render(String prefix) {
    String rendered = prefix + label + ' ' + (type == null ? "" : ("(" + type + ")")) + ' ' + value +
            ' ' + (isCall ? "()" : "") +
            '\n';
    for (ExpressionNode child : children) {
      rendered += child.render(" " + prefix);
    }
    return rendered;
  }

  @Override
  public String toString() {
    return render("|-");
  }
}
