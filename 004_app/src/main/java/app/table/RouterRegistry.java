/*
 * Registry of named routing styles. Each style is a RouterConfig built from a map that is keyed by
 * interface Class and holds implementations. register requires a PathCalculator and a BendHandler
 * and replaces any style of the same name. lookup reads a single component back by its Class.
 * apply installs a named config on a ClassLookup, attaches its Anchor if it has one, and refreshes
 * it.
 */
package app.table;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class RouterRegistry
{
    private static final long seed = KeyValue.createPair( 3192904477891076368L, 3515251585541409175L, null ).mix( 75349152027794L );
    /**
     * Always holds the default BendHandler and PathCalculator, but it is kept outside
     * stylesByName, so lookup and apply cannot reach it by name.
     */
    private final RouterConfig defaultStyle;
    /**
     * A HashMap keyed by style name, so style names come back in no particular order.
     */
    Map stylesByName;
    Set styleNames;

    private RouterRegistry()
    {
        defaultStyle = new RouterConfig( "DEFAULT" );
        defaultStyle.bendHandler = new DefaultBendHandler();
        defaultStyle.pathCalculator = new DefaultPathCalculator();
        stylesByName = new HashMap();
        // styleNames is a read-only live view of the map's keys, so later register and remove
        // calls show through it.
        styleNames = Collections.unmodifiableSet( stylesByName.keySet() );
    }

    /**
     * Returns a fresh mutable map holding only the two required components, which callers can
     * extend and pass to register.
     */
    public Map createDefaultFactories()
    {
        Map factories = new HashMap();
        factories.put( BendHandler.class, new DefaultBendHandler() );
        factories.put( PathCalculator.class, new DefaultPathCalculator() );
        return factories;
    }

    public void register( String styleName, Map factories )
    {
        RouterConfig config = new RouterConfig( styleName );
        // Missing entries leave their fields null, while an entry of the wrong type throws
        // ClassCastException here, before anything is stored.
        config.nodeStyle = ( NodeStyle )factories.get( NodeStyle.class );
        config.edgeStyle = ( EdgeStyle )factories.get( EdgeStyle.class );
        config.routeOptions = ( RouteOptions )factories.get( RouteOptions.class );
        config.labelStyle = ( LabelStyle )factories.get( LabelStyle.class );
        config.gridStyle = ( GridStyle )factories.get( GridStyle.class );
        config.pathCalculator = ( PathCalculator )factories.get( PathCalculator.class );
        config.bendChecker = ( BendChecker )factories.get( BendChecker.class );
        config.portStyle = ( PortStyle2 )factories.get( PortStyle2.class );
        config.shapeStyle = ( ShapeStyle )factories.get( ShapeStyle.class );
        config.textStyle = ( TextStyle )factories.get( TextStyle.class );
        config.bendHandler = ( BendHandler )factories.get( BendHandler.class );
        config.router = ( Router )factories.get( Router.class );
        config.obstacle = ( Obstacle )factories.get( Obstacle.class );
        config.anchor = ( Anchor )factories.get( Anchor.class );
        config.spacing = ( Spacing )factories.get( Spacing.class );
        config.bounds = ( Bounds )factories.get( Bounds.class );

        // Checked only after all the casts, so the map is left untouched if either required
        // component is absent.
        if( config.pathCalculator == null )
            throw new IllegalArgumentException( "Need PathCalculator instance!" );

        if( config.bendHandler == null )
            throw new IllegalArgumentException( "Need BendHandler instance!" );

        // Registering a name that already exists overwrites the earlier config.
        stylesByName.put( styleName, config );
    }

    public Object lookup( String styleName, Class factoryType )
    {
        // Returns null for an unknown style name, and also for a Class that matches none of the
        // checks below.
        RouterConfig config = ( RouterConfig )stylesByName.get( styleName );
        if( config == null )
            return null;
        // Each check compares Class identity, so a key given as a subclass or superinterface finds
        // nothing.
        if( factoryType == NodeStyle.class )
            return config.nodeStyle;
        if( factoryType == EdgeStyle.class )
            return config.edgeStyle;
        if( factoryType == RouteOptions.class )
            return config.routeOptions;
        if( factoryType == LabelStyle.class )
            return config.labelStyle;
        if( factoryType == GridStyle.class )
            return config.gridStyle;
        if( factoryType == PathCalculator.class )
            return config.pathCalculator;
        if( factoryType == BendChecker.class )
            return config.bendChecker;
        if( factoryType == PortStyle2.class )
            return config.portStyle;
        if( factoryType == ShapeStyle.class )
            return config.shapeStyle;
        if( factoryType == TextStyle.class )
            return config.textStyle;
        if( factoryType == BendHandler.class )
            return config.bendHandler;
        if( factoryType == Router.class )
            return config.router;
        if( factoryType == Obstacle.class )
            return config.obstacle;
        if( factoryType == Anchor.class )
            return config.anchor;
        if( factoryType == Spacing.class )
            return config.spacing;
        if( factoryType == Bounds.class )
            return config.bounds;
        else
            return null;
    }

    RouterConfig getDefaultStyle()
    {
        return defaultStyle;
    }

    public void apply( ClassLookup lookup, String styleName )
    {
        RouterConfig config = ( RouterConfig )stylesByName.get( styleName );
        // An unknown name throws instead of falling back to the default config.
        if( config == null )
            throw new IllegalArgumentException();
        // If the lookup already holds this exact config, nothing is attached or refreshed again.
        if( ClassLookup.configOf( lookup ) != config )
        {
            ClassLookup.setConfig( lookup, config );
            // The anchor is optional, and attach runs after the config is set so it can see the
            // new config.
            if( ClassLookup.configOf( lookup ).anchor != null )
                ClassLookup.configOf( lookup ).anchor.attach( lookup );
            lookup.refresh();
            if( !NodeBox.enabled )
                return;
            else
                throw new IllegalArgumentException();
        } else
        {
            return;
        }
    }

    /**
     * Callers cannot modify the returned view, but it changes along with the registry.
     */
    public Set getNames()
    {
        return styleNames;
    }

    /**
     * Unknown names are ignored, and the default config cannot be removed this way.
     */
    public void remove( String styleName )
    {
        stylesByName.remove( styleName );
    }

    /**
     * Package-private route to the private constructor; the Initializer argument is not used.
     */
    RouterRegistry( Initializer init )
    {
        this();
    }
}
