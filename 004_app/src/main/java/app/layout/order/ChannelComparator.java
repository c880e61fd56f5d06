/*
 * Orders self-loop edges; OrthogonalRouter.assignPorts sorts each node's edge list with it. Each
 * edge's source and target side from the router becomes a direction index, and edges are compared
 * by the turn between them.
 */
package app.layout.order;

import app.graph.Edge;
import app.layout.PortConstraint;
import app.util.DoubleMath;

import java.util.Comparator;

/**
 * Sorts edges by the relation of their source and target sides.
 */
final class ChannelComparator implements Comparator
{

	private final OrthogonalRouter router;
	/**
	 * Rank per turn value: turns 0, 1 and 3 share rank 0 and turn 2 gets rank 1, so loops with
	 * turn 2 sort after the rest.
	 */
	int[] channelOrder = {0, 0, 1, 0};

	ChannelComparator ( final OrthogonalRouter router )
	{
		super ();
		this.router = router;
	}

	/** {@inheritDoc} */
	public int compare ( final Object a, final Object b )
	{
		final PortConstraint asrc = this.router.primarySide ( (Edge) a );
		final PortConstraint bsrc = this.router.primarySide ( (Edge) b );
		final PortConstraint atgt = this.router.secondarySide ( (Edge) a );
		final PortConstraint btgt = this.router.secondarySide ( (Edge) b );

		final int aSrcDir = SelfLoopRouter.toDirection ( asrc.getSide (), 2 );
		final int bSrcDir = SelfLoopRouter.toDirection ( bsrc.getSide (), 2 );

		final int aTgtDir = SelfLoopRouter.toDirection ( atgt.getSide (), 0 );
		final int bTgtDir = SelfLoopRouter.toDirection ( btgt.getSide (), 0 );

		// Because & binds after + and -, this is (4 + target - source) & 3, which keeps the turn
		// in 0..3; source 3 and target 1 give (4+1-3)&3 = 2.
		final int relAdir = 4 + aTgtDir - aSrcDir & 3;
		final int relBdir = 4 + bTgtDir - bSrcDir & 3;

		// When both turns are 2, the edges are ordered by the smaller of their two direction
		// indices, larger first, since b's minimum is passed first.
		if ( relAdir == 2 && relBdir == 2 )
		{
			return DoubleMath.compare ( Math.min ( bSrcDir, bTgtDir ), Math.min ( aSrcDir, aTgtDir ) );
		}

		final int aOrder = this.channelOrder[ relAdir ];
		final int bOrder = this.channelOrder[ relBdir ];

		if ( aOrder == bOrder )
		{
			// With equal ranks, the source direction index decides.
			return DoubleMath.compare ( aSrcDir, bSrcDir );
		} else
		{
			return DoubleMath.compare ( aOrder, bOrder );
		}
	}
}
