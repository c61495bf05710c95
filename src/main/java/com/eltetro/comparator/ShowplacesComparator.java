/*
 * Sorts showplaces by their destin value, smallest first; Float.compare places NaN after every
 * number.
 */
package com.eltetro.comparator;

import com.eltetro.model.Showplace;

import java.util.Comparator;

/**
 * Orders showplaces by ascending destin.
 */
public class ShowplacesComparator implements Comparator<Showplace>
{
	@Override
	public int compare(Showplace lhd, Showplace rhd)
	{
		return Float.compare(lhd.destin, rhd.destin);
	}
}
