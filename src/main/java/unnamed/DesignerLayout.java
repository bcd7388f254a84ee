package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Układ, w którym każdy komponent ma własne położenie w poziomie i w pionie
 * (DesignerConstraints): przy początku, przy końcu albo rozciągnięty między odstępami.
 */
public class DesignerLayout implements LayoutManager2
{
	private final Map<Component, DesignerConstraints> constraints = new HashMap<>();

	@Override
	public void addLayoutComponent(final Component comp, final Object constraint)
	{
		if (!(constraint instanceof DesignerConstraints))
		{
			throw new IllegalArgumentException("DesignerLayout wymaga DesignerConstraints, podano: " + constraint);
		}
		constraints.put(comp, (DesignerConstraints) constraint);
	}

	@Override
	public void addLayoutComponent(final String name, final Component comp)
	{
		throw new IllegalArgumentException("DesignerLayout wymaga DesignerConstraints");
	}

	@Override
	public void removeLayoutComponent(final Component comp)
	{
		constraints.remove(comp);
	}

	@Override
	public void layoutContainer(final Container parent)
	{
		synchronized (parent.getTreeLock())
		{
			final Insets insets = parent.getInsets();
			final int width = parent.getWidth() - insets.left - insets.right;
			final int height = parent.getHeight() - insets.top - insets.bottom;
			for (final Component comp : parent.getComponents())
			{
				final DesignerConstraints c = constraints.get(comp);
				if (c == null)
				{
					continue;
				}
				final Dimension pref = comp.getPreferredSize();
				final int w = c.horizontal.size(width, pref.width);
				final int h = c.vertical.size(height, pref.height);
				comp.setBounds(insets.left + c.horizontal.position(width, w), insets.top + c.vertical.position(height, h), w, h);
			}
		}
	}

	@Override
	public Dimension preferredLayoutSize(final Container parent)
	{
		return requiredSize(parent, false);
	}

	@Override
	public Dimension minimumLayoutSize(final Container parent)
	{
		return requiredSize(parent, true);
	}

	@Override
	public Dimension maximumLayoutSize(final Container target)
	{
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	/**
	 * Największy z rozmiarów, których potrzebują poszczególne komponenty, plus marginesy kontenera.
	 */
	private Dimension requiredSize(final Container parent, final boolean minimum)
	{
		synchronized (parent.getTreeLock())
		{
			int width = 0;
			int height = 0;
			for (final Component comp : parent.getComponents())
			{
				final DesignerConstraints c = constraints.get(comp);
				if (c == null)
				{
					continue;
				}
				final Dimension size = minimum ? comp.getMinimumSize() : comp.getPreferredSize();
				width = Math.max(width, c.horizontal.required(size.width, minimum));
				height = Math.max(height, c.vertical.required(size.height, minimum));
			}
			final Insets insets = parent.getInsets();
			return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
		}
	}

	@Override
	public float getLayoutAlignmentX(final Container target)
	{
		return 0.5f;
	}

	@Override
	public float getLayoutAlignmentY(final Container target)
	{
		return 0.5f;
	}

	@Override
	public void invalidateLayout(final Container target)
	{
	}
}
