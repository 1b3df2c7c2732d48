#!/usr/bin/perl
# Prints its arguments one a line, writes a one-line result into the file
# named after -l, and exits with the value of its exit parameter.
use strict;
use warnings;

my %args = @ARGV;
print "$_\n" for @ARGV;
open(my $result, '>', $args{'-l'}) or die "Cannot write $args{'-l'}: $!\n";
print $result "<result>hello " . ($args{name} // 'nobody') . "</result>\n";
close($result);
exit($args{exit} // 0);
