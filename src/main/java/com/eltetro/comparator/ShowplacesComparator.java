package com.eltetro.comparator;

import com.eltetro.model.Showplace;

import java.util.Comparator;

/**
 * Orders showplaces by ascending destin. The difference is truncated toward zero, so 2.7 - 1.5
 * compares as 1.
 */
public class ShowplacesComparator implements Comparator<Showplace>
{
	@Override
	public int compare(Showplace lhd, Showplace rhd)
	{
		return (int) (lhd.destin - rhd.destin);
	}
}
