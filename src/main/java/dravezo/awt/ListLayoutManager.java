/*
 * Stacks components vertically in one column, in the order of its own component list, each placed
 * at x = xPad and stretched toward the parent's width. The insertion position comes from an
 * Integer constraint or a numeric string giving a list index; anything else appends. The first
 * component is preceded by topPad and each later one by yPad, both in layoutContainer and in the
 * size calculation.
 */
package dravezo.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListLayoutManager implements LayoutManager2 {

	protected int xPad = 6;
	protected int yPad = 0;
	protected int topPad = 10;

	private List<Component> components = new ArrayList<Component>();

	public ListLayoutManager() {
		super();
	}

	public ListLayoutManager(int lineInset, int yPad, int topPad) {
		super();
		this.xPad = lineInset;
		this.yPad = yPad;
		this.topPad = topPad;
	}

	@Override
	public void addLayoutComponent(String constraints, Component c) {
		if (constraints != null) {
			try {
				// A numeric string inserts at that list index; a non-numeric one falls through to
				// append, while an index outside 0..size lets List.add throw
				// IndexOutOfBoundsException.
				int index = Integer.parseInt(constraints);
				components.add(index, c);
				return;
			} catch (NumberFormatException nfe) {
			}
		}
		components.add(c);
	}

	@Override
	public void addLayoutComponent(Component c, Object constraints) {

		if (constraints instanceof Integer) {
			components.add(((Integer) constraints).intValue(), c);
		} else {
			components.add(c);
		}
	}

	@Override
	public void layoutContainer(Container parent) {
		Iterator<Component> itr = components.iterator();

		Component previousComponent = null;
		int y = 0;

		while (itr.hasNext()) {
			Component c = itr.next();

			int interComponentSpace = getInterComponentPad(previousComponent, c);
			c.setLocation(xPad, y + interComponentSpace);

			// Width is the parent width minus xPad unless the minimum width is larger, then capped
			// by the maximum width; e.g. parent 200, xPad 6, minimum 50, maximum 150 gives 194,
			// capped to 150. A null minimum leaves the width at 0.
			Dimension d = c.getMinimumSize();
			int w = 0;
			if (d != null) {
				w = d.width;
				if (w < parent.getWidth() - xPad)
					w = parent.getWidth() - xPad;
			}

			d = c.getMaximumSize();
			if (d != null) {
				int max = d.width;
				if (w > max) {
					w = max;
				}
			}
			c.setSize(w, c.getPreferredSize().height);

			y += (c.getPreferredSize().getHeight() + interComponentSpace);

			previousComponent = c;
		}
	}

	protected int getInterComponentPad(Component previous, Component next) {
		return previous == null ? topPad : yPad;
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		Iterator<Component> itr = components.iterator();

		int x = 0, y = 0;
		Component previous = null;
		while (itr.hasNext()) {
			Component c = itr.next();
			// Width is the widest preferred width and height the sum of preferred heights and
			// pads; xPad is not added.
			Dimension d = c.getPreferredSize();
			x = (int) Math.max(x, d.getWidth());
			y += d.getHeight() + getInterComponentPad(previous, c);
			previous = c;
		}
		return new Dimension(x, y);
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		return minimumLayoutSize(parent);
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		components.remove(comp);
	}

	@Override
	public float getLayoutAlignmentX(Container c) {
		return 0.0f;
	}

	@Override
	public float getLayoutAlignmentY(Container c) {
		return 0.0f;
	}

	/**
	 * Nothing to clear, as no sizes are cached between calls.
	 */
	@Override
	public void invalidateLayout(Container c) {
	}

	@Override
	public Dimension maximumLayoutSize(Container target) {
		// An unbounded size means no maximum size is imposed.
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}
}
